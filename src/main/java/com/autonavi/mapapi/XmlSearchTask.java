/*
 * Base for searches whose reply is XML: parseStream parses the stream into top-level nodes and
 * hands each node in order to the subclass's parseNode, which appends items to one shared list. It
 * then calls onParsed with that list and returns it.
 */
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class XmlSearchTask<T, V> extends NetworkTask {
	public XmlSearchTask(T request, Proxy proxy, String host, String file) {
		super(request, proxy, host, file, null);
	}

	@Override
	protected final Object parseStream(DataInputStream stream) throws IOException {
		/* 解析xml */
		NodeList nodeList = parseXml(stream);
		ArrayList<V> items = new ArrayList<V>();

		for (int i = 0, len = nodeList.getLength(); i < len; i++) {
			/* 解析nodes */
			parseNode(nodeList.item(i), items);
		}

		// Runs after every node is parsed and can change the list before it is returned.
		onParsed(items);
		return items;
	}
	
	@Override
	protected final Object parseNodeList(NodeList nodeList) {
		return null;
	}

	/**
	 * xml解析后调用
	 * 
	 * @param items
	 */
	protected abstract void onParsed(ArrayList<V> items);
	
	/**
	 * 解析node
	 * 
	 * @param node
	 * @param items
	 */
	protected abstract void parseNode(Node node, ArrayList<V> items);
}
