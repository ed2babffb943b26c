/*
 * Tests the cart and payment arithmetic using one two-item dish line and fixed rates, and checks
 * how simple-mode choices are split into a menu size and option values. Each test works only
 * through the static managers, so they are all re-initialised before every test. The expected
 * numbers are worked by hand from the line built in line(): 10.00 per dish, three 0.50 options per
 * dish, two dishes.
 */
package com.order.pad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.manage.simple.OrderItemOptionManage;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionValueByOptionId;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderServiceChargeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Cart totals and option pricing through OrderManage with the models and managers of the data layer. */
@RunWith(RobolectricTestRunner.class)
public class OrderPricingTest {

    private final Gson gson = new Gson();
    /**
     * A size of 12.00 is expected to replace the dish's real_price of 10.00, not add to it.
     */
    private static final String SIZE = "{\"menu_size_id\":\"s1\",\"size_name\":\"Large\",\"size_price\":\"12.00\"}";

    /** 2 x a 10.00 dish with 3 x a 0.50 option, sent as the pad sends lines. */
    private OrderModel line(String menuSizeJson) {
        // When menuSizeJson is null the menuSizeModel key is left out of the JSON entirely, which
        // gives the plain-dish case.
        return gson.fromJson("{\"goods\":{\"menu_id\":\"m1\",\"category_id\":\"c1\",\"real_price\":\"10.00\"},"
                + (menuSizeJson == null ? "" : "\"menuSizeModel\":" + menuSizeJson + ",")
                + "\"quantity\":2,\"orderModelId\":1,\"optionsMap\":{\"o1\":{\"option_id\":\"o1\",\"optionValueMap\":"
                + "{\"v1\":{\"option_value_id\":\"v1\",\"price\":\"0.50\",\"app_quantity\":3}}}}}", OrderModel.class);
    }

    @Before
    public void setUp() {
        // The managers are used only through static calls, so resetting them here keeps one test's
        // cart, tax or choices from reaching the next.
        OrderManage.init();
        PaymentManage.init();
        OrderItemOptionManage.init();
    }

    @Test
    public void optionsAddToDishPriceAndSizeReplacesIt() {
        OrderManage.addOrder(line(null));
        // 2 x (10.00 + 3 x 0.50) = 23.00.
        assertEquals(23.00f, OrderManage.getOrderTotal(), 0.001f);
        OrderManage.addOrder(line(SIZE));
        // 2 x (12.00 + 1.50) = 27.00, not 23.00 + 27.00 = 50.00: the second line has the same
        // orderModelId 1 and is expected to take the first one's place.
        assertEquals(27.00f, OrderManage.getOrderTotal(), 0.001f);
        OrderManage.removeOrder(0);
        // Removing index 0 leaves no line in category c1, which agrees with only one line being
        // held.
        assertNull(OrderManage.getOrderCategorySelectMap().get("c1"));
    }

    @Test
    public void paymentTotalsTakeDiscountServiceChargeTaxAndEmptyTip() {
        // Float.parseFloat throws on an empty string, so getTip() must give back a parsable value
        // after an empty tip is set. The tip is then expected to be 0.
        PaymentManage.setTip("");
        PaymentManage.setTax("8.875");
        OrderDiscountModel discount = new OrderDiscountModel();
        discount.setRate("10");
        discount.setAmount("0");
        OrderServiceChargeModel serviceCharge = new OrderServiceChargeModel();
        serviceCharge.setRate("0");
        serviceCharge.setAmount("2.00");
        // With false, tax is taken on the undiscounted subtotal: 8.875 % of 23.00 = 2.041, which
        // is 2.04.
        OrderAllItemPriceModel price = OrderManage.getAllItemPrice(Collections.singletonList(line(null)),
                Float.parseFloat(PaymentManage.getTax()), Float.parseFloat(PaymentManage.getTip()), false,
                discount, serviceCharge);
        assertEquals(23.00f, price.getSubtotal(), 0.001f);
        assertEquals(2.30f, price.getDiscount(), 0.001f);
        assertEquals(2.00f, price.getServiceCharge(), 0.001f);
        assertEquals(2.04f, price.getTax(), 0.001f);
        assertEquals(0f, price.getTip(), 0.001f);
        // 23.00 - 2.30 + 2.00 + 2.04 + 0 = 24.74.
        assertEquals(24.74f, price.getTotal(), 0.001f);
        // The discount has both a rate (10) and an amount (0); the non-zero rate is expected to
        // decide the tag. For the service charge below it is the non-zero amount.
        assertEquals(OrderManage.ORDER_DISCOUNT.DISCOUNT_RATE.ordinal(), price.getOrderDiscountTag());
        assertEquals(OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_AMOUNT.ordinal(), price.getOrderServiceChargeTag());
        // Tax after discount: 8.875 % of 20.70.
        price = OrderManage.getAllItemPrice(Collections.singletonList(line(null)), 8.875f, 0f, true, discount, serviceCharge);
        assertEquals(1.84f, price.getTax(), 0.001f);
    }

    @Test
    public void simpleModeChoicesSplitIntoSizeAndOptionValues() {
        OptionValueByOptionId size = new OptionValueByOptionId();
        size.setDisplay_type("Menu Size");
        size.setMenuSizeModel(gson.fromJson(SIZE, MenuSizeModel.class));
        OptionValueByOptionId option = gson.fromJson("{\"option_id\":\"o1\",\"display_type\":\"checkbox\","
                + "\"optionValue\":{\"option_value_id\":\"v1\",\"price\":\"0.50\"}}", OptionValueByOptionId.class);
        // The list has the option first and the size second. The size is recognised by its "Menu
        // Size" display type, not by its position in the list.
        OrderItemOptionManage.setOptionValueList(Arrays.asList(option, size));
        assertEquals("s1", OrderItemOptionManage.getOptionMenuSize().getMenu_size_id());
        assertEquals("o1", OrderItemOptionManage.getOptionValueMap().get("v1").getOption_id());
        OrderItemOptionManage.setOptionValueList(Collections.singletonList(option));
        // A second call without a size entry clears the earlier size, so each call replaces the
        // whole state.
        assertNull(OrderItemOptionManage.getOptionMenuSize());
    }
}
