/*
 * Serializable holder for a list of PrivateSourceEntity order records; the getter returns the
 * stored list reference and the setter replaces it directly.
 */
package cn.ar365.artime.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfoBean implements Serializable
{
    private ArrayList<PrivateSourceEntity> OrderInfo;

    public ArrayList<PrivateSourceEntity> getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(ArrayList<PrivateSourceEntity> orderInfo) {
        OrderInfo = orderInfo;
    }
}
