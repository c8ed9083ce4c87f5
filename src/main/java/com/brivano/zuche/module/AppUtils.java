/*
 * Empty class whose only role is to implement AppContants.
 */
package com.brivano.zuche.module;

import com.brivano.zuche.common.AppContants;

public class AppUtils implements AppContants {
}
