// Stand-in for the map SDK's XML search request base (com.autonavi.mapapi, not available to us): a request
// whose parameters come from buildParams and whose XML answer's top-level nodes go to parseNodeList.
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class NetworkTask extends BaseRequest<Object, Object> {
	protected Object request;

	NetworkTask(Object request, Proxy proxy, String host, String file, String key) {
		super(request, proxy, host, file, key);
		this.request = request;
	}

	protected abstract String[] buildParams();

	protected abstract Object parseNodeList(NodeList nodeList);

	@Override
	protected final String[] getParams() {
		return buildParams();
	}

	@Override
	protected final Object parseResponse(DataInputStream reader) throws IOException {
		return parseStream(reader);
	}

	protected Object parseStream(DataInputStream stream) throws IOException {
		return parseNodeList(parseXml(stream));
	}

	// The child nodes of the answer's root element.
	static NodeList parseXml(DataInputStream stream) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
					.getDocumentElement().getChildNodes();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	static String getNodeText(Node node) {
		return node.getTextContent();
	}
}
