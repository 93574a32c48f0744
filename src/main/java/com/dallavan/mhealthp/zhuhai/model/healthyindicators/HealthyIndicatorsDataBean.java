/*
 * Describes one health indicator by code, name and unit; its lower and upper limits are strings,
 * so numeric checks need parsing, and nothing here keeps lower below upper.
 */
package com.dallavan.mhealthp.zhuhai.model.healthyindicators;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class HealthyIndicatorsDataBean extends BaseVo {

    public String hpiCode;
    public String hpiName;
    public String hpiUnit;
    public String lowerLimit;
    public String upperLimit;

}
