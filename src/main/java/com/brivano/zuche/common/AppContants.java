package com.brivano.zuche.common;

import com.brivano.zuche.common.utils.LogControl;

/**
 * 全局常量
 */
public interface AppContants {

	/** 调试输出类型 */
	LogControl.LogType LOG_TYPE = LogControl.LogType.ALL;
}
