/*
 * The same two-list page as FragmentDiseaseByDept, but it fetches its groups with the by-people
 * method.
 */
package com.dallavan.mhealthp.zhuhai.fragment.cyclopedia;

/**
 * 常见疾病按人群（如儿童、女性、老人）：与按科室一页相同，分组换成人群。
 */
public class FragmentDiseaseByPeople extends FragmentDiseaseByDept {

    @Override
    protected String serviceMethod() {
        return "queryCommonDiseaseByPeople";
    }
}
