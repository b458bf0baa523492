/*
 * Demo screen that shows two HTML links in a TextView. A touch listener maps each down or up touch
 * to a character offset, and on release over a link it logs the URL and shows a toast.
 */
package com.lornebex.sxreader.student.presenter.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.R;

public class DemoActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_demo);

    TextView edAutoLink = (TextView) findViewById(R.id.tv_demo_auto_link);
    edAutoLink.setOnTouchListener(new FindUrlTouchListener());
    edAutoLink.setText(Html.fromHtml("<a href=\"http://www.baidu.com\">百度一下, 啥也不知道</a>"
        + "<a href=\"http://www.g.com\">百度一下, 啥也不知道</a>"));
    edAutoLink.setMovementMethod(LinkMovementMethod.getInstance());

  }


  public class FindUrlTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      // Stays false unless a down or up event lands on a link. Returning true consumes the event,
      // so the TextView's own touch handling, including the movement method, is skipped.
      boolean handleReturn = false;

      TextView parentTextView = (TextView) v;

      //获取需要被操作的文字
      CharSequence text = parentTextView.getText();
      Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

      int action = event.getAction();

      if (action == MotionEvent.ACTION_UP ||
          action == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: x=50 with 10px of left padding and no
        // scroll gives 40.
        x -= parentTextView.getTotalPaddingLeft();
        y -= parentTextView.getTotalPaddingTop();

        x += parentTextView.getScrollX();
        y += parentTextView.getScrollY();

        Layout layout = parentTextView.getLayout();
        if (layout != null) {
          // Finds the line under y, then the character offset on that line nearest to x.
          int line = layout.getLineForVertical(y);
          int off = layout.getOffsetForHorizontal(line, x);

          if (stext.getSpans(off, off, ClickableSpan.class).length != 0) {//判断当前的off处是否为link
            if (action == MotionEvent.ACTION_UP) {// Spannable要执行url的点击事件必须设置text的 LinkMovementMethod
              // Both HTML anchors become URLSpans, a subclass of ClickableSpan; only the first
              // span at this offset is read.
              URLSpan[] urls = stext.getSpans(off, off, URLSpan.class);
              String url = urls[0].getURL();//获取到url
              Log.e("test", "url--" + url);

              if (url.contains("http")) {
                UICToast.instance().showNormalToast("跳转到新页面");
              }
            }
            handleReturn = true;
          }
        }
      }

      return handleReturn;
    }
  }

}
