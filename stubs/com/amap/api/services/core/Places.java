// Stands in for AMap's place data: the places that the POI search finds and the location client names
// (name|address|lat|lng|district|city|province|adcode).
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Places come from a fixed in-memory table covering four cities, unlike AMap, whose search and
 * location services ask its online service.
 */
public final class Places {
    private static final String[] ROWS = {
            "天安门广场|东长安街|39.9030|116.3976|东城区|北京市|北京市|110101",
            "故宫博物院|景山前街4号|39.9163|116.3972|东城区|北京市|北京市|110101",
            "王府井步行街|王府井大街|39.9142|116.4103|东城区|北京市|北京市|110101",
            "北京站|毛家湾胡同甲13号|39.9029|116.4270|东城区|北京市|北京市|110101",
            "天坛公园|天坛东里甲1号|39.8822|116.4066|东城区|北京市|北京市|110101",
            "前门大街|前门大街|39.8964|116.3981|东城区|北京市|北京市|110101",
            "南锣鼓巷|南锣鼓巷|39.9373|116.4032|东城区|北京市|北京市|110101",
            "国家大剧院|西长安街2号|39.9034|116.3893|西城区|北京市|北京市|110102",
            "北海公园|文津街1号|39.9254|116.3891|西城区|北京市|北京市|110102",
            "西单大悦城|西单北大街131号|39.9106|116.3730|西城区|北京市|北京市|110102",
            "北京西站|莲花池东路118号|39.8949|116.3220|丰台区|北京市|北京市|110106",
            "栈桥|太平路12号|36.0610|120.3176|市南区|青岛市|山东省|370202",
            "五四广场|东海西路|36.0617|120.3846|市南区|青岛市|山东省|370202",
            "青岛奥帆中心|燕儿岛路1号|36.0560|120.3936|市南区|青岛市|山东省|370202",
            "八大关风景区|山海关路|36.0530|120.3550|市南区|青岛市|山东省|370202",
            "青岛站|泰安路2号|36.0643|120.3127|市南区|青岛市|山东省|370202",
            "天主教堂|浙江路15号|36.0680|120.3203|市南区|青岛市|山东省|370202",
            "小鱼山公园|福山支路24号|36.0571|120.3295|市南区|青岛市|山东省|370202",
            "青岛万象城|山东路6号|36.0658|120.3793|市南区|青岛市|山东省|370202",
            "青岛啤酒博物馆|登州路56号|36.0784|120.3515|市北区|青岛市|山东省|370203",
            "台东步行街|台东三路|36.0796|120.3597|市北区|青岛市|山东省|370203",
            "崂山风景区|崂山路|36.1380|120.6710|崂山区|青岛市|山东省|370212",
            "外滩|中山东一路|31.2400|121.4905|黄浦区|上海市|上海市|310101",
            "南京路步行街|南京东路|31.2363|121.4787|黄浦区|上海市|上海市|310101",
            "豫园|福佑路168号|31.2272|121.4921|黄浦区|上海市|上海市|310101",
            "人民广场|人民大道|31.2317|121.4727|黄浦区|上海市|上海市|310101",
            "东方明珠|世纪大道1号|31.2397|121.4998|浦东新区|上海市|上海市|310115",
            "西湖|龙井路1号|30.2460|120.1440|西湖区|杭州市|浙江省|330106",
            "雷峰塔|南山路15号|30.2310|120.1490|西湖区|杭州市|浙江省|330106",
            "河坊街|河坊街|30.2420|120.1690|上城区|杭州市|浙江省|330102",
            "杭州东站|天城路1号|30.2910|120.2130|上城区|杭州市|浙江省|330102",
            "灵隐寺|法云弄1号|30.2410|120.1010|西湖区|杭州市|浙江省|330106",
            "武林广场|体育场路|30.2740|120.1640|拱墅区|杭州市|浙江省|330105",
            "湖滨银泰|延安路258号|30.2590|120.1640|上城区|杭州市|浙江省|330102",
            "浙江大学|余杭塘路866号|30.3060|120.0850|西湖区|杭州市|浙江省|330106"};
    public static final List<PoiItem> ALL = new ArrayList<>();

    static {
        for (String r : ROWS) {
            String[] f = r.split("\\|");
            ALL.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[4], f[5], f[6], f[7].substring(0, 2) + "0000"));
        }
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The place nearest to p within max metres, or null. */
    public static PoiItem nearest(LatLonPoint p, double max) {
        PoiItem best = null;
        for (PoiItem i : ALL) {
            double d = distance(p, i.getLatLonPoint());
            if (d <= max) {
                max = d;
                best = i;
            }
        }
        return best;
    }
}
