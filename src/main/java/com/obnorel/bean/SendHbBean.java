/*
 * Models the reply to sending or renewing a packet. SendHbData carries rel_id, rp_id and money,
 * plus a payment block. The payment block holds curr and an item made of three PayWay choices:
 * account, wxpay and alipay. Each PayWay holds can_sel, name and desc. Each nested object down to
 * the three PayWay instances is preset, so a chain of getters on a fresh bean reaches a PayWay
 * without a null check.
 */
package com.obnorel.bean;

/**
 * Reply of /rp/send, /rp/renew_into and /rp/renew_ing: data{rel_id, rp_id, money, payment{curr, item{account, wxpay, alipay: {can_sel, name, desc}}}}.
 */
public class SendHbBean {
    /**
     * Preset to "", so the getters return an empty string rather than null until set.
     */
    String status = "";
    String info = "";
    /**
     * Preset to an empty SendHbData, which in turn presets payment and item, so
     * getData().getPayment().getItem().getWxpay() is non-null on a fresh bean.
     */
    private SendHbData data = new SendHbData();

    public static class SendHbData {
        private String rel_id;
        private String rp_id;
        private String money;
        /**
         * The field and its type share the lower-case name payment; the type name is resolved from
         * context.
         */
        private payment payment = new payment();

        public String getRel_id() {
            return rel_id;
        }

        public void setRel_id(String rel_id) {
            this.rel_id = rel_id;
        }

        public String getRp_id() {
            return rp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public payment getPayment() {
            return payment;
        }

        public void setPayment(payment payment) {
            this.payment = payment;
        }
    }

    public static class payment {
        /**
         * curr is kept as a String with no default, so it is null until set.
         */
        private String curr;
        private paymentBean item = new paymentBean();

        public String getCurr() {
            return curr;
        }

        public void setCurr(String curr) {
            this.curr = curr;
        }

        public paymentBean getItem() {
            return item;
        }

        public void setItem(paymentBean item) {
            this.item = item;
        }
    }

    public static class paymentBean {
        /**
         * The three PayWay fields are preset independently; replacing one with null through its
         * setter leaves the other two intact.
         */
        private PayWay account = new PayWay();
        private PayWay wxpay = new PayWay();
        private PayWay alipay = new PayWay();

        public PayWay getAccount() {
            return account;
        }

        public void setAccount(PayWay account) {
            this.account = account;
        }

        public PayWay getWxpay() {
            return wxpay;
        }

        public void setWxpay(PayWay wxpay) {
            this.wxpay = wxpay;
        }

        public PayWay getAlipay() {
            return alipay;
        }

        public void setAlipay(PayWay alipay) {
            this.alipay = alipay;
        }
    }

    public static class PayWay {
        /**
         * can_sel is a String flag; compare it with equals before offering that payment choice.
         */
        private String can_sel;
        private String name;
        private String desc;

        public String getCan_sel() {
            return can_sel;
        }

        public void setCan_sel(String can_sel) {
            this.can_sel = can_sel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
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

    public SendHbData getData() {
        return data;
    }

    public void setData(SendHbData data) {
        this.data = data;
    }
}
