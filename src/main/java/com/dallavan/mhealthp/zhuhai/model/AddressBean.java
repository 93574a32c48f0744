/*
 * Empty subclass of BaseVo that inherits its JSON string helpers unchanged.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class AddressBean extends BaseVo {
}
