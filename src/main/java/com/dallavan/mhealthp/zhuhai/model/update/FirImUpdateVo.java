/*
 * Plain string holder for an update record: version, changelog, short version, build, install
 * address and name.
 */
package com.dallavan.mhealthp.zhuhai.model.update;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class FirImUpdateVo extends BaseVo{
    public String version;
    public String changelog;
    public String versionShort;
    public String build;
    public String installUrl;
    public String name;
}
