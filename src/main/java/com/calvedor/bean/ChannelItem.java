package com.calvedor.bean;

/**
 * A news channel (op 40000 reply item): its id and name, with its order and index in the list.
 */
public class ChannelItem {
	/**
	 * Sent as the first parameter of the op 40001 news requests.
	 */
	private String id;
	private int orderId;
	private String name;
	private int index;
	private int selected;

	public ChannelItem(String id, int orderId, String name, int index, int selected) {
		this.id = id;
		this.orderId = orderId;
		this.name = name;
		this.index = index;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
