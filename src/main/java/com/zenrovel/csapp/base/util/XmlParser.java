package com.zenrovel.csapp.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 서버 XML 한 문서를 DOM으로 읽는다.
 * 없는 node나 child를 읽으면 예외 대신 null을 돌려준다.
 */
public class XmlParser {

	private DocumentBuilder documentBuilder;
	private Document document;

	public XmlParser() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 서버에서 온 XML이므로 DTD와 외부 entity는 읽지 않는다.
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Android의 parser는 이 feature들을 모른다. 외부 entity를 읽지 않는 parser이므로 그대로 쓴다.
		}
		factory.setExpandEntityReferences(false);
		documentBuilder = factory.newDocumentBuilder();
	}

	/** UTF-8 XML stream을 읽는다. */
	public void domLoad(InputStream is) throws SAXException, IOException {
		document = documentBuilder.parse(is);
	}

	/** XML 문자열을 읽는다. */
	public void domParse(String xml) throws SAXException, IOException {
		document = documentBuilder.parse(new InputSource(new StringReader(xml)));
	}

	/** 해당 tag의 첫번째 element, 없으면 null */
	public Node getNode(String tag) {
		if (document == null) return null;

		return document.getElementsByTagName(tag).item(0);
	}

	/** 해당 tag의 element 목록 (문서 순서) */
	public NodeList getNodeList(String tag) {
		return document.getElementsByTagName(tag);
	}

	/** node의 text, node가 null이면 null */
	public String read(Node node) {
		return node != null ? node.getTextContent() : null;
	}

	/**
	 * parent 바로 밑의 childTag element 중 첫번째의 text(CDATA 포함).
	 * parent가 null이거나 해당 child가 없으면 null.
	 */
	public String readCDATA(Node parent, String childTag) {
		if (parent == null) return null;

		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && childTag.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	/** node의 text(CDATA 포함), node가 null이면 null */
	public String readCDATA(Node node) {
		return read(node);
	}

	/** 해당 tag의 첫번째 element의 속성값, element나 속성이 없으면 null */
	public String readAttribute(String tagName, String attrName) {
		Element element = (Element) getNode(tagName);
		if (element == null || !element.hasAttribute(attrName)) return null;

		return element.getAttribute(attrName);
	}
}
