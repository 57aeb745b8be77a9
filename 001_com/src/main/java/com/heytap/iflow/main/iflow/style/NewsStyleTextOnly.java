/*
 * Presents a news item as text only, using the text-news layout. initView and bindData add nothing
 * to the base class, so all view setup and binding is inherited. The nested builder creates the
 * sheet from the inflated layout. Static blocks in both classes run checkPkg, which exits the
 * process if its lookup fails.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.main.R;

public class NewsStyleTextOnly extends AbsBaseStyleNews{

  static {
    checkPkg();
  }

  static class TStyleBuilder extends StyleBuilder {

    static {
      checkPkg();
    }

    TStyleBuilder(Context context, ViewGroup container, int style) {
      super(context, container, style);
    }

    @Override
    int getLayoutId() {
      return R.layout.news_style_text_news;
    }

    @Override
    AbsStyleSheet createSheet() {
      return newStyle();
    }

    NewsStyleTextOnly newStyle() {
      // The view may be a bare View when StyleBuilder.inflate has no container or a zero layout
      // id.
      return new NewsStyleTextOnly(mContext, inflate());
    }

    public static void checkPkg() {
      try {
        // Checks the builder's nested name with spaces stripped; any Exception exits with status
        // 0.
        Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e T e x t O n l y $ T S t y l e B u i l d e r "
            .replace(" ", ""));
      } catch (Exception e) {
        System.exit(0);
      }
    }
  }

  public NewsStyleTextOnly(Context context, View view) {
    super(context, view);
  }

  @Override
  protected void initView(View view) {
    super.initView(view);
  }

  @Override
  protected void bindData() {
    super.bindData();
  }

  // Exits the process if this class cannot be found under its expected name
  public static void checkPkg() {
    try {
      // Spaces are removed before the lookup; any Exception ends the process with exit status 0.
      Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e T e x t O n l y "
          .replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
