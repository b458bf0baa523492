// Stand-in for the EpubInfoResolver shipped in the app's Luban package: reads title, author and publisher
// from the OPF package file that an EPUB's META-INF/container.xml points to.
package top.zibin.luban;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import top.zibin.luban.bean.EpubBookInfo;

public class EpubInfoResolver {

    private String mEpubPath;

    public static EpubInfoResolver getInstance() {
        return new EpubInfoResolver();
    }

    public EpubInfoResolver initWithEpubFile(String epubPath) {
        mEpubPath = epubPath;
        return this;
    }

    /** Returns null when the file is no readable EPUB. */
    public EpubBookInfo startResolver() {
        try (ZipFile zip = new ZipFile(mEpubPath)) {
            String opf = read(zip, "META-INF/container.xml").get("rootfile");
            if (opf == null) {
                return null;
            }
            Map<String, String> meta = read(zip, opf);
            return new EpubBookInfo(meta.get("title"), meta.get("creator"), meta.get("publisher"));
        } catch (IOException | XmlPullParserException e) {
            return null;
        }
    }

    /** Local tag name to the first text found under it; a rootfile gives its full-path attribute. */
    private static Map<String, String> read(ZipFile zip, String entryName) throws IOException, XmlPullParserException {
        Map<String, String> values = new HashMap<>();
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            return values;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName().substring(parser.getName().indexOf(':') + 1);
                if (values.containsKey(name)) continue;
                if ("rootfile".equals(name)) {
                    values.put(name, parser.getAttributeValue(null, "full-path"));
                } else if ("title".equals(name) || "creator".equals(name) || "publisher".equals(name)) {
                    values.put(name, parser.nextText().trim());
                }
            }
        }
        return values;
    }
}
