// Stand-in for the e-book engine's BookModel, written from this app's calls.
package org.geometerplus.fbreader.bookmodel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.geometerplus.fbreader.book.Author;
import org.geometerplus.fbreader.book.Book;

// The text of a book file as plain paragraphs plus its table of contents. An EPUB (zip) gives its spine's XHTML
// and its nav/NCX table of contents; any other file is read as text lines.
public final class BookModel {
    public final Book Book;
    public final TOCTree TOCTree = new TOCTree(null, "", -1);
    public final List<String> Paragraphs = new ArrayList<String>();
    private final Map<String, Integer> myFileStarts = new HashMap<String, Integer>();

    public BookModel(String path) throws IOException {
        final String name = new File(path).getName();
        // The engine reads each format through a plugin into a ZLTextModel with styles and images.
        // This stub keeps only plain strings. An EPUB is cut up by regular expressions over its
        // raw markup, and any other file is read as UTF-8 lines, with blank lines dropped and the
        // rest trimmed.
        if (!path.toLowerCase().endsWith(".epub")) {
            for (String line : new String(read(new FileInputStream(path)), "UTF-8").split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    Paragraphs.add(line.trim());
                }
            }
            Book = new Book(path, name.replaceFirst("\\.[^.]*$", ""));
            return;
        }
        try (ZipFile zip = new ZipFile(path)) {
            final String opfPath = attr(first(entry(zip, "META-INF/container.xml"), "<rootfile\\b[^>]*>"), "full-path");
            final String opf = entry(zip, opfPath);
            final String title = text(first(opf, "(?s)<dc:title[^>]*>.*?</dc:title>"));
            Book = new Book(path, title.isEmpty() ? name : title);
            final Matcher creator = Pattern.compile("(?s)<dc:creator[^>]*>.*?</dc:creator>").matcher(opf);
            while (creator.find()) {
                Book.authors().add(new Author(text(creator.group())));
            }
            final Map<String, String> hrefs = new HashMap<String, String>();
            String nav = null, ncx = null;
            final Matcher item = Pattern.compile("<item\\b[^>]*>").matcher(opf);
            while (item.find()) {
                final String href = resolve(opfPath, attr(item.group(), "href"));
                hrefs.put(attr(item.group(), "id"), href);
                if (attr(item.group(), "properties").contains("nav")) {
                    nav = href;
                } else if (attr(item.group(), "media-type").contains("ncx")) {
                    ncx = href;
                }
            }
            final Matcher itemref = Pattern.compile("<itemref\\b[^>]*>").matcher(opf);
            while (itemref.find()) {
                final String href = hrefs.get(attr(itemref.group(), "idref"));
                // A spine file listed twice is read only once, and its first paragraph index is
                // the one table-of-contents links resolve to.
                if (href != null && !myFileStarts.containsKey(href)) {
                    myFileStarts.put(href, Paragraphs.size());
                    addParagraphs(entry(zip, href));
                }
            }
            if (nav != null) {
                final String toc = first(entry(zip, nav), "(?s)<nav\\b[^>]*epub:type=\"toc\".*?</nav>");
                readToc(toc, nav, "(?s)<(/?)li\\b[^>]*>|<a\\b[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", "li");
            } else if (ncx != null) {
                readToc(entry(zip, ncx), ncx, "(?s)<(/?)navPoint\\b[^>]*>|<navLabel>(.*?)</navLabel>\\s*<content\\b[^>]*src=\"([^\"]*)\"", "navPoint");
            }
        }
    }

    private void addParagraphs(String xhtml) {
        // Scripts, styles and the head are removed, and paragraphs break at block ends and line
        // breaks. Inline markup, images and styling are lost, where the engine keeps them as
        // elements of its text model.
        final String body = xhtml.replaceAll("(?is)^.*?<body[^>]*>|</body>.*$|<(script|style)\\b.*?</\\1>", "");
        for (String chunk : body.split("(?i)</(p|div|h[1-6]|li|tr|blockquote)>|<br\\s*/?>")) {
            final String text = text(chunk);
            if (!text.isEmpty()) {
                Paragraphs.add(text);
            }
        }
    }

    // Entries nest as the list items (nav) or navPoints (NCX) do; a label without a target keeps no reference.
    private void readToc(String toc, String tocPath, String pattern, String tag) {
        final Deque<TOCTree> parents = new ArrayDeque<TOCTree>();
        final Deque<Boolean> opened = new ArrayDeque<Boolean>();
        parents.push(TOCTree);
        final Matcher m = Pattern.compile(pattern).matcher(toc);
        while (m.find()) {
            if (m.group(1) != null && m.group(1).isEmpty()) {
                opened.push(false);
            } else if (m.group(1) != null) {
                if (!opened.isEmpty() && opened.pop()) {
                    parents.pop();
                }
            } else if (!opened.isEmpty() && !opened.peek()) {
                final boolean isNav = "li".equals(tag);
                // The fragment is cut off, so an entry points at the first paragraph of its file
                // rather than at the anchored paragraph, as in the engine. A file not in the spine
                // gives -1, and TOCTree keeps no reference for it.
                final String href = resolve(tocPath, isNav ? m.group(2) : m.group(3)).replaceFirst("#.*$", "");
                final Integer paragraph = myFileStarts.get(href);
                parents.push(new TOCTree(parents.peek(), text(isNav ? m.group(3) : m.group(2)), paragraph != null ? paragraph : -1));
                opened.pop();
                opened.push(true);
            }
        }
    }

    private static String entry(ZipFile zip, String name) throws IOException {
        final ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("No " + name + " in the book");
        }
        return new String(read(zip.getInputStream(entry)), "UTF-8");
    }

    private static byte[] read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String first(String text, String regex) {
        final Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group() : "";
    }

    private static String attr(String tag, String name) {
        final Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    // Plain text of an XHTML piece: tags dropped, character references decoded, white space collapsed.
    private static String text(String html) {
        final Matcher m = Pattern.compile("&(#[xX]?)?(\\w+);").matcher(html.replaceAll("<[^>]+>", ""));
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final String name = m.group(2);
            final int named = Arrays.asList("nbsp", "amp", "lt", "gt", "quot", "apos").indexOf(name);
            final String c = m.group(1) != null
                    ? new String(Character.toChars(Integer.parseInt(name, m.group(1).length() == 2 ? 16 : 10)))
                    : named >= 0 ? " &<>\"'".substring(named, named + 1) : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        m.appendTail(out);
        return out.toString().replaceAll("[\\s\u00a0]+", " ").trim();
    }

    // A path inside the zip, relative to the file that names it.
    private static String resolve(String base, String href) {
        final Deque<String> parts = new ArrayDeque<String>();
        final String dir = base.contains("/") ? base.substring(0, base.lastIndexOf('/') + 1) : "";
        for (String part : (dir + href.replace("%20", " ")).split("/")) {
            if ("..".equals(part)) {
                parts.pollLast();
            } else if (!part.isEmpty() && !".".equals(part)) {
                parts.addLast(part);
            }
        }
        final StringBuilder path = new StringBuilder();
        for (String part : parts) {
            path.append(path.length() > 0 ? "/" : "").append(part);
        }
        return path.toString();
    }
}
