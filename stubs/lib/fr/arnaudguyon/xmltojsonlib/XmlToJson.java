// Stand-in for the xmltojson library's XmlToJson: converts XML to JSON (elements to objects, attributes to
// keys, repeated elements to arrays, text to "content").
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static Object convert(Element element) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            object.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                String name = child.getNodeName();
                Object value = convert((Element) child);
                Object present = object.opt(name);
                if (present == null) {
                    object.put(name, value);
                } else if (present instanceof JSONArray) {
                    ((JSONArray) present).put(value);
                } else {
                    object.put(name, new JSONArray().put(present).put(value));
                }
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            object.put("content", content);
        }
        return object;
    }

    public static class Builder {

        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
                return new XmlToJson(new JSONObject().put(root.getNodeName(), convert(root)));
            } catch (Exception e) {
                return new XmlToJson(new JSONObject());
            }
        }
    }
}
