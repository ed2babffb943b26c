package com.order.pad.payment.util.adapter;

/**
 * 数据实体实现这个接口，通过 createView 创建对应的 CommonItemView
 */
public interface RenderEntity extends ViewCreator {

}
