/*
 * Holds a payment-order reply. PayData carries the order number out_trade_no, the WeChat Pay
 * fields prepayid through sign, and parms, the Alipay order string. A caller reads the group for
 * the payment method it asked for and can ignore the other group. Every value is a String, with a
 * getter and setter each.
 */
package com.obnorel.bean;

/**
 * Reply of /pay/doit: data{out_trade_no, WeChat Pay fields, parms (the Alipay order string)}.
 */
public class PayBean {
    String status = "";
    String info = "";
    /**
     * Preset to an empty PayData, so getData() on a fresh bean is non-null and its fields start as
     * null.
     */
    private PayData data = new PayData();

    public static class PayData {
        private String out_trade_no;
        private String prepayid;
        private String partnerid;
        private String noncestr;
        /**
         * timestamp is a String and is handed on unchanged, not parsed into a number here.
         */
        private String timestamp;
        /**
         * sign belongs to the WeChat Pay group, together with prepayid, partnerid, noncestr and
         * timestamp.
         */
        private String sign;
        /**
         * parms is the Alipay order string, kept whole and unparsed.
         */
        private String parms;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getParms() {
            return parms;
        }

        public void setParms(String parms) {
            this.parms = parms;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public PayData getData() {
        return data;
    }

    public void setData(PayData data) {
        this.data = data;
    }
}
