// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** A config tree; it reads from and prints as XML, values as attributes and children as elements. */
public class SimpleXMLConfig implements Config {
    private final String name;
    private Map<String, String> values = new LinkedHashMap<>();
    private List<Config> children = new ArrayList<>();

    public SimpleXMLConfig() {
        this("config");
    }

    public SimpleXMLConfig(String name) {
        this.name = name;
    }

    /** Reads an XML document into a config tree. */
    public static SimpleXMLConfig read(InputStream in) throws Exception {
        try (in) {
            return fromElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        }
    }

    private static SimpleXMLConfig fromElement(Element element) {
        SimpleXMLConfig config = new SimpleXMLConfig(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            config.set(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                config.addChild(fromElement((Element) child));
            }
        }
        return config;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
    }

    @Override
    public <E extends Enum<E>> E getEnum(Class<E> type, String key, E defaultValue) {
        return values.containsKey(key) ? Enum.valueOf(type, values.get(key)) : defaultValue;
    }

    @Override
    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
    }

    @Override
    public void addChild(Config child) {
        children.add(child);
    }

    @Override
    public List<Config> getChildren() {
        return children;
    }

    @Override
    public Collection<Config> getChildrenCalled(String childName) {
        return children.stream().filter(c -> c.getName().equals(childName)).collect(Collectors.toList());
    }

    @Override
    public SimpleXMLConfig clone() {
        SimpleXMLConfig copy = new SimpleXMLConfig(name);
        copy.values = new LinkedHashMap<>(values);
        children.forEach(c -> copy.addChild(c.clone()));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(name);
        values.forEach((k, v) -> xml.append(' ').append(k).append("=\"").append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"'));
        if (children.isEmpty()) {
            return xml.append("/>").toString();
        }
        xml.append('>');
        children.forEach(xml::append);
        return xml.append("</").append(name).append('>').toString();
    }
}
