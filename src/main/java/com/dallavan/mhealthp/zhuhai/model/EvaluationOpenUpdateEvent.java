package com.dallavan.mhealthp.zhuhai.model;

/**
 * Description：评价状态变化
 */
public class EvaluationOpenUpdateEvent {
}
