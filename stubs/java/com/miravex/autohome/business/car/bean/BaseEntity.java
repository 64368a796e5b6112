/*
 * Stand-in for the host app's base bean class (no members are used).
 */
package com.miravex.autohome.business.car.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public BaseEntity() {
    }
}
