/*
 * Loads a JSON array of regions from an app asset once and indexes it by code, by level ("1"
 * province, "2" city, "3" district, "4" street) and by parent code. getInstance calls parser while
 * the code map is still null. The instance methods read the static collections that parser fills,
 * so getInstance must have run first. parser also builds two nested lists, aligned by index, for a
 * three-level province/city/district picker. Each city gets a pinyin string at load time so
 * searchCity can match it by pinyin or by name.
 */
package com.dallavan.mhealthp.zhuhai.cache;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.PingYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地区数据缓存类.
 */
public class RegionCache {

	public static RegionCache cache = new RegionCache();
	public static List<BaseRegionVo> allRegions;
	public static HashMap<String, BaseRegionVo> allMap;//所有地区
	public static ArrayList<BaseRegionVo> provinceList;//省列表
	public static ArrayList<BaseRegionVo> cityList;//城市列表
	public static HashMap<String, ArrayList<BaseRegionVo>> citysMap;//城市对应列表表
	public static HashMap<String, ArrayList<BaseRegionVo>> districtsMap;//地区对应列表表
	public static HashMap<String, ArrayList<BaseRegionVo>> streetsMap;//街道对应列表
	public static ArrayList<ArrayList<BaseRegionVo>> options2Items;//三级联动控件--地市
	public static ArrayList<ArrayList<ArrayList<BaseRegionVo>>> options3Items;//三级联动控件--县区

	/**
	 * 获取缓存对象，缓存数据.
	 *
	 * @return
	 */
	public static RegionCache getInstance() {
		// allMap serves as the loaded flag. If opening the asset throws, it stays null and the
		// next call tries again. If parsing fails after parser starts, allMap is already set and
		// no retry happens.
		if (allMap == null) {
			try {
				InputStream is = AppContext.getContext().getAssets()
						.open("hcn_orgin.txt");
				parser(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cache;
	}

	/**
	 * 将字符转换为JAVABean.
	 * 
	 * @param is
	 */
	public static void parser(InputStream is) {
		// Every collection is replaced before parsing, so a second call rebuilds the cache instead
		// of appending to the old one.
		allRegions = new ArrayList<>();
		allMap = new HashMap<>();
		provinceList = new ArrayList<>();
		cityList = new ArrayList<>();
		citysMap = new HashMap<>();
		districtsMap = new HashMap<>();
		streetsMap = new HashMap<>();
		options2Items = new ArrayList<>();
		options3Items = new ArrayList<>();
		try {
			byte[] buffer = null;
			int length;
			// The whole stream is read in one pass into a buffer sized by available(). The bytes
			// are decoded with the platform default charset.
			length = is.available();

			buffer = new byte[length];
			is.read(buffer);
			String result = new String(buffer);
			allRegions = JSON.parseArray(result, BaseRegionVo.class);
			int size = allRegions.size();
			for (int i = 0; i < size; i++) {
				BaseRegionVo region = allRegions.get(i);
				allMap.put(region.regionCode, region);
				if ("1".equals(region.level)) {
					provinceList.add(region);
				}
				if ("2".equals(region.level)) {
					region.pinyin=PingYinUtil.getPingYin(region.city);
					cityList.add(region);
					// Cities are grouped under their parent code, which for level 2 is a province
					// code. Districts and streets are grouped the same way below.
					if (citysMap.containsKey(region.parent)) {
						citysMap.get(region.parent).add(region);
					} else {
						ArrayList<BaseRegionVo> arrayList = new ArrayList<>();
						arrayList.add(region);
						citysMap.put(region.parent, arrayList);
					}
				}

				if ("3".equals(region.level)) {
					if (districtsMap.containsKey(region.parent)) {
						districtsMap.get(region.parent).add(region);
					} else {
						ArrayList<BaseRegionVo> arrayList = new ArrayList<>();
						arrayList.add(region);
						districtsMap.put(region.parent, arrayList);
					}
				}
				if ("4".equals(region.level)) {
					if (streetsMap.containsKey(region.parent)) {
						streetsMap.get(region.parent).add(region);
					} else {
						ArrayList<BaseRegionVo> arrayList = new ArrayList<>();
						arrayList.add(region);
						streetsMap.put(region.parent, arrayList);
					}
				}
			}

			// options2Items[i] holds the cities of the i-th province that has any cities, and
			// options3Items[i][j] holds the districts of city j in that list. Provinces with no
			// cities are skipped in both, so index i follows provinceList only when every province
			// has cities.
			for(int i=0;i<provinceList.size();i++){
				BaseRegionVo province=provinceList.get(i);
				if(citysMap.get(province.regionCode)!=null){
					//添加城市数据
					options2Items.add(citysMap.get(province.regionCode));

					/**
					 * 添加县区数据
					 */

					ArrayList<ArrayList<BaseRegionVo>> districtList=new ArrayList<>();

					for(int j=0;j<citysMap.get(province.regionCode).size();j++){
						//该城市的所有地区列表
						BaseRegionVo city=citysMap.get(province.regionCode).get(j);

						if(districtsMap.get(city.regionCode)!=null){
							districtList.add(districtsMap.get(city.regionCode));
						}else{
							// A city with no districts still gets an empty list, so
							// options3Items[i] keeps exactly one entry per city in
							// options2Items[i].
							districtList.add(new ArrayList<BaseRegionVo>());
						}
					}

					options3Items.add(districtList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据代码获取名称.
	 *
	 * @param provinceCode
	 *            省级代码.
	 * @param cityCode
	 *            市级代码.
	 * @param districtCode
	 *            区代码.
	 * @param streetCode
	 *            街道代码.
	 * @return 城市名称.
	 */
	public String getCityName(String provinceCode, String cityCode,
                              String districtCode, String streetCode) {
		// Each found name is appended with no separator, so province, city and district names run
		// together. A code that is empty or not in allMap is skipped, and an empty string is
		// returned if no code matches.
		StringBuffer sb = new StringBuffer();

		// 省级
		if (!StringUtil.isEmpty(provinceCode)
				&& allMap.containsKey(provinceCode)) {
			sb.append(allMap.get(provinceCode).province);
		}

		// 市级
		if (!StringUtil.isEmpty(cityCode) && allMap.containsKey(cityCode)) {
			sb.append(allMap.get(cityCode).city);
		}

		// 区级
		if (!StringUtil.isEmpty(districtCode)
				&& allMap.containsKey(districtCode)) {
			sb.append(allMap.get(districtCode).district);
		}

		// 街道
		if (!StringUtil.isEmpty(streetCode) && allMap.containsKey(streetCode)) {
			sb.append(allMap.get(streetCode).street);
		}

		return sb.toString();
	}
	
	public ArrayList<BaseRegionVo> getCityList(){
		return cityList;
	}
	/**
	 * Cities are tested in load order, and the else-if chain adds each city at most once, on the
	 * first test it passes. For example, the keyword "zh" matches every city whose pinyin begins
	 * with "zh". All tests are case-sensitive.
	 */
	public ArrayList<BaseRegionVo> searchCity(String keyword){
		ArrayList<BaseRegionVo> list=new ArrayList<>();
		for(int i=0;i<cityList.size();i++){
			BaseRegionVo vo=cityList.get(i);
			if(vo.pinyin.equals(keyword)){//匹配拼音
				list.add(vo);
			}else if(vo.pinyin.startsWith(keyword)){//匹配拼首字母
				list.add(vo);
			}else if(vo.city.startsWith(keyword)){//匹配城市名开头
				list.add(vo);
			}else if(vo.city.contains(keyword)){//城市中包含关键字
				list.add(vo);
			}else if(vo.city.equals(keyword)){//关键字等于城市名
				list.add(vo);
			}
		}
		return list;
	}

    /**
     * 根据城市名称查找当前城市对象
     * @param cityName
     * @return
     */
	public BaseRegionVo getCityVoByName(String cityName){
	    // Returns the first city whose name equals cityName exactly. target is reset to null after
	    // each miss, so a loop that finds no match returns null, and an empty name also returns
	    // null.
	    if(!StringUtil.isEmpty(cityName)){
            BaseRegionVo target=null;
            for(int i=0,length=cityList.size();i<length;i++){
                target=cityList.get(i);
                if(cityName.equals(target.city)){
                    break;
                }
                target=null;
            }
            return target;
        }
        return null;
    }

}
