/*
 * Delays one of eleven UI actions until a no-argument invoke and keeps the two values that action
 * needs in first and second. Each case casts both fields to the types its target expects, so kind
 * and field contents must be chosen together. The two constructors fill the fields in different
 * orders, and the switch reads them by position. The constructor used therefore decides which
 * value lands where.
 */
package fun.harshit.studynews.ui;

import android.content.Context;

import fun.harshit.studynews.data.Block;
import fun.harshit.studynews.data.CMatch;
import fun.harshit.studynews.data.NewsEntity;

import java.util.List;

import m2.a_2;

public final class ComposeThunk implements a_2 {
    /**
     * The value each case reads as first: a state holder, an m2.f_2 or m2.c_2 callback, a category
     * string, a web controller or a Context.
     */
    public final Object first;
    public final int kind;
    /**
     * The value each case reads as second: a state holder, a string, a NewsEntity, a List, an
     * N.f0_2, a CMatch, a back callback, a WebCtl or a Block.
     */
    public final Object second;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 casts both fields to N.i0_2, so either constructor can build it. The
                // order still matters, because first is passed first to zoomImage.
                N.i0_2 state = (N.i0_2) this.second;
                return ArticleScreenKt$ArticleScreen$3$2$1$1.zoomImage((N.i0_2) this.first, state);
            case 1:
                m2.f_2 go = (m2.f_2) this.first;
                String f = (String) this.second;
                return ArticleScreenKt$ArticleScreen$3$2$1$2$1$2.filterByCategory(go, f);
            case 2:
                m2.f_2 runSearch = (m2.f_2) this.first;
                NewsEntity newsEntity = (NewsEntity) this.second;
                return ArticleScreenKt$ArticleScreen$3$2$1$7$1$1.runEntitySearch(runSearch, newsEntity);
            case 3:
                String bucket = (String) this.second;
                N.i0_2 sectionState = (N.i0_2) this.first;
                return CricketUiKt$ScorecardView$2$4$6.selectSection(sectionState, bucket);
            case 4:
                List added = (List) this.second;
                N.i0_2 typedTeam = (N.i0_2) this.first;
                return CricketUiKt$TeamsDialog$1.addTypedTeam(added, typedTeam);
            case 5:
                m2.c_2 open = (m2.c_2) this.first;
                String entry = (String) this.second;
                return NewsUiKt$StoryList$4$1$1$1$1$2.onRecentSearch(open, entry);
            case 6:
                String cat = (String) this.first;
                N.f0_2 categoryState = (N.f0_2) this.second;
                return NewsUiKt$StoryList$4$1$1$1$1$3.selectCategory(cat, categoryState);
            case 7:
                m2.c_2 click = (m2.c_2) this.first;
                CMatch cmatch = (CMatch) this.second;
                return TodayUiKt$TodayTab$cricketBlock$1.selectMatch(click, cmatch);
            case 8:
                WebCtl controller = (WebCtl) this.first;
                a_2 goBack = (a_2) this.second;
                return WebReaderKt$WebReaderDialog$2.backOrClose(controller, goBack);
            case 9:
                Context context = (Context) this.first;
                WebCtl webController = (WebCtl) this.second;
                return WebReaderKt$WebReaderDialog$2.openInBrowser(context, webController);
            // Kind 10 and any unlisted value end here, passing a callback and a Block to
            // HtmlRenderKt.onImageClick.
            default:
                m2.c_2 callback = (m2.c_2) this.first;
                Block block = (Block) this.second;
                return HtmlRenderKt.onImageClick(callback, block);
        }
    }

    /**
     * Stores obj in first and argument in second, with kind in the middle of the parameter list.
     */
    public ComposeThunk(Object obj, int i, Object argument) {
        this.kind = i;
        this.first = obj;
        this.second = argument;
    }

    /**
     * The fields are swapped here: obj goes to second and the state holder to first. Java picks
     * this overload when the second argument is an N.i0_2 and the third an int. This lets kinds 3
     * and 4, which read first as N.i0_2, be built with the state listed second.
     */
    public ComposeThunk(Object obj, N.i0_2 state, int i) {
        this.kind = i;
        this.second = obj;
        this.first = state;
    }
}
