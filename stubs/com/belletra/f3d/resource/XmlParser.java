// Stand-in for the f3d engine library's XmlParser: reads an XML file (an asset or a stream) into a
// javax.xml DOM document and looks up its elements and attributes.
package com.belletra.f3d.resource;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
    private final Document mDocument;

    public XmlParser(Context context, String assetPath) {
        this(openAsset(context, assetPath));
    }

    public XmlParser(InputStream in) {
        try (in) {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static InputStream openAsset(Context context, String path) {
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public NodeList getNodes(String tag) {
        return mDocument.getElementsByTagName(tag);
    }

    /** The attribute's value; null when absent and not required, an exception when required. */
    public String getAttributeValue(NamedNodeMap attributes, String name, boolean required) {
        Node node = attributes.getNamedItem(name);
        if (node != null) {
            return node.getNodeValue();
        }
        if (required) {
            throw new RuntimeException("missing attribute: " + name);
        }
        return null;
    }
}
