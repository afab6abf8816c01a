// Stand-in for the IDE host: reads XML text into a builder's callbacks without building a tree (here with the JDK's
// parser, external DTDs not loaded); a builder may stop the reading.
package com.intellij.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.Reader;
import java.io.StringReader;

public class NanoXmlUtil {
  private static final class Stop extends SAXException {
  }

  public static void stop() throws Exception {
    throw new Stop();
  }

  public static class BaseXmlBuilder {
    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {
    }

    public void endElement(String name, String nsPrefix, String nsURI) throws Exception {
    }

    public void addPCData(Reader reader, String systemID, int lineNr) throws Exception {
    }
  }

  public static void parse(Reader reader, BaseXmlBuilder builder) {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.newSAXParser().parse(new InputSource(reader), new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          // This stub passes null for the namespace prefix and the system ID and 0 for the line
          // number, where the IDE's parser passes the tag's real values.
          call(() -> builder.startElement(qName.substring(qName.indexOf(':') + 1), null, uri, null, 0));
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
          call(() -> builder.endElement(qName.substring(qName.indexOf(':') + 1), null, uri));
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
          call(() -> builder.addPCData(new StringReader(new String(ch, start, length)), null, 0));
        }
      });
    }
    catch (Stop ignored) {
    }
    catch (Exception ignored) {
      // not well-formed: what was read so far stands
    }
  }

  private interface Call {
    void run() throws Exception;
  }

  private static void call(Call call) throws SAXException {
    try {
      call.run();
    }
    catch (SAXException e) {
      throw e;
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
}
