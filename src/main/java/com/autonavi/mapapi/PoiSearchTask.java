/*
 * Builds the query parameters for a point-of-interest search and turns the XML reply into PoiItem
 * objects. buildParams sends keyword, category, either a rectangle or the query's city as adcode,
 * the batch number and a fixed count of 25, and setBatch picks which batch is asked for. parseNode
 * reads only the poilist element. From it, it takes the total count and the pinyin suggestions
 * when the batch is 1, and builds one PoiItem from each poi child at any batch.
 */
package com.autonavi.mapapi;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class PoiSearchTask extends XmlSearchTask<PoiSearchOption, PoiItem> {
	private int count = 0;
	private int batch = 1;
	private ArrayList<String> pinyinList = new ArrayList<String>();
	
	/**
	 * Mutable holder filled field by field while one poi element is read; a field whose child
	 * element is missing or fails to parse stays null or 0.0.
	 */
	static final class PoiBuilder {
		String name;
		String guid;
		String address;
		String tel;
		String typeCode;
		String typeDes;
		String adCode;
		double lon;
		double lat;
	}
	
	public PoiSearchTask(PoiSearchOption option, Proxy proxy, String host, String file) {
		super(option, proxy, host, file);
	}
	
	/* 指定批次 */
	public final void setBatch(int batch) {
		// Defaults to 1, and only batch 1 updates count and pinyinList in parseNode.
		this.batch = batch;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final PoiSearch.Query getQuery() {
		return ((PoiSearchOption) request).query;
	}
	
	public final PoiSearch.SearchBound getSearchBound() {
		return ((PoiSearchOption) request).bound;
	}
	
	public final List<String> getPinyinList() {
		return pinyinList;
	}

	@Override
	protected final String[] buildParams() {
		String[] params = new String[5];

		/* 检索关键字 */
		params[0] = buildParam("keyword", ((PoiSearchOption) request).query.getQueryString());
		/* 检索类型 */
		params[1] = buildParam("category", ((PoiSearchOption) request).query.getCategory());

		/* 检索范围 */
		if (((PoiSearchOption) request).bound != null) {		
			/* 依次为左上角经度、纬度，右下角经度、纬度 */
			double leftTopLon = CoordinateConverter.fromE6(
					((PoiSearchOption) request).bound.getLowerLeft().getLongitudeE6());
			// The rectangle goes out as west longitude, north latitude, east longitude, south
			// latitude: west and south come from the lower-left corner, north and east from the
			// upper-right.
			double leftTopLat = CoordinateConverter.fromE6(
					((PoiSearchOption) request).bound.getUpperRight().getLatitudeE6());
			double rightBottomLon = CoordinateConverter.fromE6(
					((PoiSearchOption) request).bound.getUpperRight().getLongitudeE6());
			double rightBottomLat = CoordinateConverter.fromE6(
					((PoiSearchOption) request).bound.getLowerLeft().getLatitudeE6());
			// Locale.US keeps the decimal separator a dot whatever the device locale is.
			params[2] = buildParam("geoobj", String.format(Locale.US, "%f;%f;%f;%f", 
					leftTopLon, leftTopLat, rightBottomLon, rightBottomLat));
		} else {
			/* 按城市检索 */
			params[2] = buildParam("adcode", ((PoiSearchOption) request).query.getCity());
		}

		/* 批次号 */
		params[3] = buildParam("batch", String.format("%d", batch));
		/* 每批次个数 */
		params[4] = buildParam("number", String.format("%d", 25));
		return params;
	}

	@Override
	protected final int getPageSize() {
		return 20;
	}

	@Override
	protected final void parseNode(Node node, ArrayList<PoiItem> items) {
		/* 最外层 */
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if (node.getNodeName().equals("poilist") == false) {
				return;
			}
		} else {
			return;
		}
		
		/* 解析poi列表 */
		final NodeList nodeList = node.getChildNodes();
		String nodeName;
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node poiListNode = nodeList.item(i);
			/* ELEMENT元素 */
			if (poiListNode.getNodeType() == Node.ELEMENT_NODE) {
				nodeName = poiListNode.getNodeName();				
				/* 当前批次 */
				int currBatch = batch;
				
				// Later batches leave count and pinyinList as batch 1 set them; a non-numeric
				// count is outside the per-field try and throws out of parseNode.
				if (nodeName.equals("count") && currBatch == 1) {
					/* 只会在第一次解析 */
					count = Integer.parseInt(getNodeText(poiListNode));
				} else if (nodeName.equals("pinyin") && currBatch == 1) {
					// Pinyin strings come from poilist/pinyin/list/data elements and are appended
					// in document order.
					NodeList pinyinLists = poiListNode.getChildNodes();					
					for (int j = 0; j < pinyinLists.getLength(); j++) {
						final Node pinyinNode = pinyinLists.item(j);
						
						if (pinyinNode.getNodeType() == Node.ELEMENT_NODE && pinyinNode.getNodeName().equals("list")) {
							NodeList listNodes = pinyinNode.getChildNodes();
							
							for (int k = 0; k < listNodes.getLength(); k++) {
								final Node listNode = listNodes.item(k);
								if (listNode.getNodeType() == Node.ELEMENT_NODE && listNode.getNodeName().equals("data")) {
									pinyinList.add(getNodeText(listNode));
								}
							}
						}
					}
				} else if (nodeName.equals("poi")) {
					PoiBuilder builder = new PoiBuilder();
					final NodeList poiNodes = poiListNode.getChildNodes();
					
					/* 依次解析目标 */
					for (int j = 0; j < poiNodes.getLength(); j++) {
						final Node poiNode = poiNodes.item(j);
						
						// Each field has its own try, so one bad value skips only that field and
						// the rest of the poi is still read.
						try {
							if (poiNode.getNodeType() == Node.ELEMENT_NODE) {
								nodeName = poiNode.getNodeName();
								String nodeValue = getNodeText(poiNode);
								
								// newtype keeps its first four characters, for example 0503 from
								// 050301; a shorter value throws, and typeCode stays null.
								if (nodeName.equals("name")) {
									/* poi名称 */
									builder.name = nodeValue;
								} else if (nodeName.equals("pguid")) {
									/* poi点id */
									builder.guid = nodeValue;
								} else if (nodeName.equals("newtype")) {
									/* 类型编号 */
									builder.typeCode = nodeValue.substring(0, 4);
								} else if (nodeName.equals("type")) {
									/* 类型描述 */
									String[] data = nodeValue.split(";");
									// Keeps the first two semicolon-separated parts, for example
									// A;B;C gives A - B; a value with no semicolon throws, and
									// typeDes stays null.
									builder.typeDes = data[0] + " - " + data[1];
								} else if (nodeName.equals("address")) {
									/* 地址 */
									builder.address = nodeValue;
								} else if (nodeName.equals("tel")) {
									/* Tel */
									builder.tel = nodeValue;
								} else if (nodeName.equals("code")) {
									/* AdCode */
									builder.adCode = nodeValue;
								} else if (nodeName.equals("x")) {
									/* 经度 */
									builder.lon = Double.parseDouble(nodeValue);
								} else if (nodeName.equals("y")) {
									/* 纬度 */
									builder.lat = Double.parseDouble(nodeValue);
								}
							}
						} catch (Exception e) {
							/* 出现异常则跳过该字段 */
							continue;
						}
					}

					// Degrees become E6 here; a poi without x or y ends up at longitude or
					// latitude 0.
					PoiItem poi = new PoiItem(builder.guid, new GeoPoint(
							CoordinateConverter.toE6(builder.lat), CoordinateConverter.toE6(builder.lon)), 
							builder.name, builder.address);
					poi.setAdCode(builder.adCode);
					poi.setTel(builder.tel);
					poi.setTypeCode(builder.typeCode);
					poi.setTypeDes(builder.typeDes);
					items.add(poi);
				}
			}
		}		
	}

	@Override
	protected final void onParsed(ArrayList<PoiItem> items) {
		
	}
}
