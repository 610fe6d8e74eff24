/*
 * Fixed Chinese prompt texts shared across screens: waiting titles and messages, network and data
 * errors, empty-list notices, password rule hints and upload results.
 */
package com.solraren.ainuo.utils;

/**
 * 界面上共用的提示文字
 */
public class StaticString {
	public static final String WaitTitle = "请稍后";
	public static final String WaitMessage = "数据加载中。。。";
	public static final String WaitMessageUpload = "数据上传中。。。";
	public static final String WaitBasicMessage = "基本信息加载中。。。";
	public static final String NetworkError = "网络连接失败";
	public static final String DataError = "数据加载失败，请稍后重试";
	public static final String NoData = "暂无数据";
	public static final String NomoreData = "没有更多数据了";
	public static final String PwdTooShort = "密码不能少于6位 。。。";
	public static final String PwdNotSafe = "密码必须同时包含字母和数字。。。";
	public static final String UploadSuccess = "上传成功";
	public static final String UploadFailed = "上传失败";
}
