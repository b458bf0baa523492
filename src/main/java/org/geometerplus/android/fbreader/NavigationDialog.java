/*
 * Lets the reader jump through the book by page with a slider, previous and next buttons, and a
 * label with the current section title and "page/total (percent)". The page count and current page
 * are read from the text view when the dialog is built. The slider and the buttons change
 * myCurrentPageIndex and call gotoPage, which moves the text view, stores the position, repaints,
 * refreshes the progress popup and logs a reading-detail record. Slider value and page number are
 * converted both ways by integer scaling against the slider's maximum. The static
 * writeReadDetailRecord keeps a running record in FBReader.mReadDetailData, shared with the
 * reader.
 */
package org.geometerplus.android.fbreader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallenex.record.LogWriter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.book.ReadDetailData;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.ProgressView;

public class NavigationDialog extends Dialog {
    private static final String TAG = "NavigationDialog";

    private final FBReaderApp myFBReader;

    private TextView navigation_title;
    private TextView navigation_section;
    private ImageView navigation_prev;
    private ImageView navigation_next;
    private ProgressView navigation_slider;

    /**
     * Total pages, fixed when the dialog is built, and the page shown, counted from 1: the buttons
     * keep it between 1 and the total, and page 1 is reached through gotoHome.
     */
    private int myMaxPageNumber;
    private int myCurrentPageIndex;
    /**
     * True while the dialog itself moves the slider to the current page; such a move turns no page.
     */
    private boolean myMovingSlider;

    public NavigationDialog(final Context context, final FBReaderApp fbreader) {
        super(context, R.style.dialog);

        myFBReader = fbreader;

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View navigation_view = layoutInflater.inflate(
                R.layout.navigation_dialog, null);
        addContentView(navigation_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(navigation_view);

        navigation_title = (TextView) this.findViewById(R.id.navigation_title);
        navigation_section = (TextView) this.findViewById(R.id.navigation_section);
        navigation_prev = (ImageView) this.findViewById(R.id.navigation_prev);
        navigation_next = (ImageView) this.findViewById(R.id.navigation_next);
        navigation_slider = (ProgressView) this.findViewById(R.id.navigation_slider);

        navigation_prev.setOnClickListener(buttonOnClick);
        navigation_next.setOnClickListener(buttonOnClick);
        navigation_slider.setProgressChangeListener(new ProgressView.OnProgressChangeListener() {
            @Override
            public void progressChanged(int currentProgress) {
                // Progress 0 goes straight to page 1. Any other value is scaled down and raised to
                // at least 1. Example: 30 pages, max 100, progress 3 gives 3*30/100 = 0, so page
                // 1.
                if (myMovingSlider) {
                    return;
                }
                if(currentProgress == 0) {
                    myCurrentPageIndex = 1;
                } else {
                    getDataByProgressView(currentProgress);
                    if (myCurrentPageIndex < 1) {
                        myCurrentPageIndex = 1;
                    }
                }
                gotoPage(myCurrentPageIndex);
                setProgressText(myCurrentPageIndex, myMaxPageNumber);
            }
        });

        // The slider and label start at the page the reader is on.
        myMaxPageNumber = myFBReader.getTextView().pagePosition().Total;
        myCurrentPageIndex = myFBReader.getTextView().pagePosition().Current;

        Log.e("test", "myMaxPageNumber-" + myMaxPageNumber + "myCurrentPageIndex-" + myCurrentPageIndex);
        moveSlider();
        setProgressText(myCurrentPageIndex, myMaxPageNumber);
    }

    /**
     * The guard flag is raised only for the duration of setProgress, so it only silences change
     * callbacks made during that call.
     */
    private void moveSlider() {
        myMovingSlider = true;
        navigation_slider.setProgress(getProgressViewData());
        myMovingSlider = false;
    }

    /**
     * Integer arithmetic with the multiplication first keeps precision. Example: page 24 of 200
     * with max 100 gives 24*100/200 = 12. A total of 0 pages would throw ArithmeticException.
     */
    public int getProgressViewData() {
        return myCurrentPageIndex * navigation_slider.getMax() / myMaxPageNumber;
    }

    /**
     * Inverse of getProgressViewData, truncated. Example: progress 12, 200 pages, max 100 gives
     * page 24. Only a user's drag comes here: the dialog's own slider moves turn no page.
     */
    public void getDataByProgressView(int currentProgressChanged) {
        myCurrentPageIndex =  (currentProgressChanged * myMaxPageNumber / navigation_slider.getMax());
    }

    private View.OnClickListener buttonOnClick = new View.OnClickListener() {
        //点击事件
        public void onClick(View view) {
            if (view.getId() == R.id.navigation_prev) {
                // Buttons stop at page 1 and at the last page; the slider is moved to match the
                // new page, which turns no page again.
                if (myCurrentPageIndex > 1) {
                    myCurrentPageIndex--;
                    gotoPage(myCurrentPageIndex);
                    setProgressText(myCurrentPageIndex, myMaxPageNumber);
                    moveSlider();
                }
            } else if (view.getId() == R.id.navigation_next) {
                if (myCurrentPageIndex < myMaxPageNumber) {
                    myCurrentPageIndex++;
                    gotoPage(myCurrentPageIndex);
                    setProgressText(myCurrentPageIndex, myMaxPageNumber);
                    moveSlider();
                }
            }
        }
    };

    /**
     * Page 1 is reached through gotoHome rather than gotoPage. The position is stored and the
     * widget is reset and repainted before the progress popup is refreshed, so it reflects the new
     * page. The cast requires the popup registered as "ProgressPopup" to be a ProgressPopup.
     */
    private void gotoPage(int index) {
        FBLog.d(TAG, "[gotoPage] page: " + index);
        final ZLTextView textView = myFBReader.getTextView();
        if (index == 1) {
            textView.gotoHome();
        } else {
            textView.gotoPage(index);
        }
        myFBReader.storePosition();
        myFBReader.getViewWidget().reset();
        myFBReader.getViewWidget().repaint();
        FBReaderApp.PopupPanel myProgressPopip = myFBReader.getPopupById("ProgressPopup");
        ((ProgressPopup) myProgressPopip).updateProgressDisplay();
        writeReadDetailRecord(myFBReader, ReadDetailData.JumpPage);
    }

    /**
     * Writes the reader's record of a page change of the given type (a jump here, a page turn in the reader).
     */
    static void writeReadDetailRecord(FBReaderApp fbreader, String type) {
        //阅读细节跳转页面记录
        FBLog.d(TAG, "Jump page behavior bean listener");

        // The previous record's values are read before being overwritten. The logged record thus
        // covers the span from the last record's begin time to now.
        String begin_time = FBReader.mReadDetailData.begin_time;//起始时间

        String page_num = FBReader.mReadDetailData.page_num;
        String page_words = FBReader.mReadDetailData.page_words;
        String read_words = FBReader.mReadDetailData.read_words;
        String total_words = FBReader.mReadDetailData.total_words;

        // The page's word count is taken as the character length of the current page's text.
        String pageWordCount = String.valueOf(fbreader.getTextView().getCurrentPageText().length());

        ZLTextView.WordPosition wordPosition = fbreader.getTextView().getWordPosition();
        // With no words in the book the percent stays "0". Otherwise it carries one fraction
        // digit, e.g. 1234 of 10000 words gives "12.3%" in an English locale.
        String percent = "0";
        if (wordPosition.Total > 0) {
            NumberFormat percentInstance = NumberFormat.getPercentInstance();
            percentInstance.setMinimumFractionDigits(1);
            percent = percentInstance.format((double) wordPosition.Current / wordPosition.Total);
        }
        // Uses the default locale and time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = simpleDateFormat.format(new Date()); //终止时间

        // Only the type reaches this record; the new position fields written below are logged with
        // the next call, while this record carries the values saved from the previous one.
        FBReader.mReadDetailData.type = type;
        // This record's end time becomes the start of the next one.
        FBReader.mReadDetailData.begin_time = endTime;
        FBReader.mReadDetailData.page_num = percent;
        FBReader.mReadDetailData.page_words = pageWordCount;
        FBReader.mReadDetailData.read_words = String.valueOf(wordPosition.Current);
        FBReader.mReadDetailData.total_words = String.valueOf(wordPosition.Total);

        ReadDetailData readDetailData = new ReadDetailData(
                FBReader.mReadDetailData.user_id,    //用户id
                FBReader.mReadDetailData.book_id,    //图书编号
                FBReader.mReadDetailData.type,       //记录类型
                page_num,
                page_words,                          //当前一页字数
                read_words,                          //已读字数
                total_words,                         //总字数
                begin_time,                          //起始时间
                endTime,                             //终止时间
                "2",
                FBReader.mBookOpenParameters.getBookSource(),
                FBReader.mBookOpenParameters.einkVersion);
        LogWriter.writeLog("BEH-", new Gson().toJson(readDetailData));
    }

    /**
     * 设置进度数字
     */
    private void setProgressText(int pagenum, int pagen) {
        // The title is blank when there is no current contents entry. Example label: page 24 of
        // 200 gives "24/200 (12.0%)".
        TOCTree tocTree = myFBReader.getCurrentTOCElement();
        NumberFormat instance = NumberFormat.getPercentInstance();
        //保留一位小数
        instance.setMinimumFractionDigits(1);
        String percentNumber = instance.format(pagenum / (double) pagen);

        navigation_title.setText((tocTree != null) ? tocTree.getText() : "");
        navigation_section.setText(pagenum + "/" + pagen + " (" + percentNumber + ")");
    }
}
