package com.lorretra.xymarket.mobile.data.bean;

/**
 * Response type of a ServiceApi request that nothing sends; no field of it is read.
 */
public class TopicWelfareBean {
}
