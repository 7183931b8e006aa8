package com.evriza.entitys;

/**
 * 字典实体：kind 为 QU 区域、GJ 国家
 */
public class FCDicts {

	//字典类别
	private String kind;

	//编码
	private String code;

	//名称
	private String name;

	/**
	 * MrContext.getDictName compares kind ignoring case but code exactly.
	 */
	public String getKind() {
		return kind;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
