// Stand-in for the EpubBookInfo bean shipped in the app's Luban package: what an EPUB's OPF says about the book.
package top.zibin.luban.bean;

public class EpubBookInfo {

    private String bookName;
    private String author;
    private String publisher;

    public EpubBookInfo(String bookName, String author, String publisher) {
        this.bookName = bookName;
        this.author = author;
        this.publisher = publisher;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }
}
