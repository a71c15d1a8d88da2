/*
 * Draws a vertical index of 29 entries: the first two as GPS and hot labels, the rest as A to Z
 * and '#'. A touch is turned into an entry by its height on the bar. While the finger is down or
 * moving, the bar shows that entry in the shared popup TextView and scrolls the ListView to the
 * position that the adapter's SectionIndexer gives for that character. setListView and setTextView
 * have to be called before touches arrive.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellelor.mos.kfc.preorder.R;

/**
 * 右侧快速定位
 */
public class SideBar extends View {

  private char[] indexChars;
  private ListView listView;
  private TextView popupText;// 放大的现实当前字母的TextView
  private SectionIndexer indexer = null;// 快速索引
  /**
   * Only onDraw reads this; touches always show the GPS and hot labels for the first two entries.
   */
  private int headerMode = 1;// 默认显示GPS与热门标题，2仅显示字母
  private int textColor = Color.WHITE; // 定义文字色彩
  private Context context;
  /**
   * Taken once from the measured height on the first draw. onTouchEvent divides by it, so the bar
   * must be drawn before it is touched.
   */
  private int sideBarHeight;

  public SideBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs,defStyle);
    this.context = context;
    init();
  }

  public SideBar(Context context, AttributeSet attrs){
    super(context, attrs);
    this.context = context;
    init();
  }
  public SideBar(Context context){
    super(context);
    this.context=context;
    init();
  }

  private void init() {
    // ~、!之外是二十六个字母及#
    indexChars = new char[] { '~', '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
        'W', 'X', 'Y', 'Z', '#' };
    setBackgroundResource(R.drawable.scrollbar_bg_light);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setColor(textColor); // 定义文字颜色
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Text size is 12 scaled pixels; for example, scaledDensity 2.0 gives 24 px.
    int size = (int) (12 * dm.scaledDensity);// 文字大小
    paint.setTextSize(size);
    paint.setStyle(Paint.Style.FILL);
    paint.setDither(true);// 防抖动
    paint.setAntiAlias(true);// 设置锯齿处理
    paint.setTextAlign(Paint.Align.CENTER);// 文字居中
    float x = this.getMeasuredWidth()/2;// 绘画位置在拖动条中心位置

    if (indexChars.length > 0) {
      if (this.sideBarHeight==0){
        sideBarHeight = this.getMeasuredHeight();
      }
      // Integer division gives each entry's row height, for example 580 / 29 = 20. Each baseline
      // sits at the bottom of its row, and the last one is lifted a quarter row, to 575.
      float itemHeight = (sideBarHeight / indexChars.length);
      // 循环绘制Text
      for (int i = 0; i < indexChars.length; i++) {
        if (i == 0 && headerMode != 2) {
          canvas.drawText("GPS", x, (i + 1) * itemHeight, paint);
        } else if(i == 1 && headerMode != 2) {
          canvas.drawText("热门", x, (i + 1) * itemHeight, paint);
        }else if(i == indexChars.length -1) { //最后一个
          canvas.drawText((String.valueOf(indexChars[i])), x, (i + 1) * itemHeight - itemHeight /4, paint);
        }else{
          canvas.drawText((String.valueOf(indexChars[i])), x, (i + 1) * itemHeight, paint);
        }

      }
    }
    invalidate();// 结束后重新绘制
    super.onDraw(canvas);
  }

  // 当事件传递过来之后使用索引表进行匹配，选定当前Listview显示的项目
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    int i = (int) event.getY();
    // Maps the touch to an entry: y 300 on a 580-pixel bar gives 300 * 29 / 580 = 15, which is
    // 'N'. Touches dragged above or below the bar clamp to the first or last entry.
    i = (i * indexChars.length) / sideBarHeight;
    if(i>=indexChars.length){
      i = indexChars.length-1;
    }else if(i<0){
      i = 0;
    }
    // 屏幕触点动作的监听
    if (event.getAction() == MotionEvent.ACTION_DOWN
        || event.getAction() == MotionEvent.ACTION_MOVE) {
      setBackgroundResource(R.drawable.scrollbar_bg_dark);
      // 弹出检索窗口
      popupText.setVisibility(View.VISIBLE);
      if (i==0) {
        popupText.setText("GPS");
        popupText.setTextSize(18);
      } else if (i==1) {
        popupText.setText("热门");
        popupText.setTextSize(18);
      } else {
        popupText.setTextSize(34);
        // 文字放大弹出
        popupText.setText((String.valueOf(indexChars[i])));
      }

      // 在检索表中寻找
      if (indexer == null) {
        // Fallback for when setListView ran before the list had its adapter.
        indexer = (SectionIndexer) listView.getAdapter();
      }
      int position = indexer.getPositionForSection(indexChars[i]);// 获取该索引的第一个位置

      // A value of -1 means the adapter has no position for this entry; the popup stays visible
      // and the list does not move.
      if (position ==-1) {
        return true;
      }
      listView.setSelection(position);// 列表定位
    } else {
      // Up, cancel and any other action hide the popup.
      popupText.setVisibility(View.INVISIBLE);
    }
    // 抬起时恢复浅色背景
    if (event.getAction() == MotionEvent.ACTION_UP) {
      setBackgroundResource(R.drawable.scrollbar_bg_light);
    }
    return true;
  }

  // 设置当前条目的列表
  public void setListView(ListView listView) {
    this.listView = listView;
    indexer = (SearchListAdapter) listView.getAdapter();
  }

  // 设置弹出的文本框
  public void setTextView(TextView popupText) {
    this.popupText = popupText;
  }
}
