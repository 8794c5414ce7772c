/*
 * Records a one-time impression statistic for a content item when its impression ends, if the
 * impression lasted at least 300 ms with a rate of at least 0.5. Content ids go into a shared
 * ImpressionCache list that keeps the latest 100 ids. A stat built from position, readSource, the
 * item and the duration is added to the cache's stats only when the id is not already in that
 * list. Nothing is reported until news is set.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.statsevent.ContentImpStat;

import java.util.Locale;

import app.fenreria.ui.ImpressionCache;

public class ContentImpView extends ImpView {
    public ContentBean news;
    public ReportHttpAPI$ReadSource readSource;
    public int position;

    public ContentImpView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNews(ContentBean news) {
        news.getTitle();
        this.news = news;
    }

    @Override
    public void onImpFinished(float impRate, long impDuration) {
        if (news == null) {
            return;
        }
        // The bounds are inclusive: a duration of exactly 300 ms passes, while 299 ms drops the
        // impression.
        if (impDuration < 300L) {
            String msg = String.format(Locale.ENGLISH,
                    "imp duration: %d, less then minImpDuration: %d",
                    impDuration, 300);
            return;
        }

        if (impRate < 0.5F) {
            String msg = String.format(Locale.ENGLISH,
                    "imp rate: %.2f, less then minImpRate, %.2f",
                    impRate, 0.5F);
            return;
        }

        news.getTitle();
        // The cache is created lazily on first use, and every view then shares the same instance.
        if (ImpressionCache.instance == null) {
            ImpressionCache.instance = new ImpressionCache();
        }
        ImpressionCache cache = ImpressionCache.instance;
        if (cache.impressedIds.contains(news.getContentId())) {
            news.getContentId();
            news.getContentId();
        } else {
            // keep only the most recent 100 impressed ids
            while (cache.impressedIds.size() >= 100) {
                // Ids are appended at the end, so index 0 is the oldest. With 100 stored, one is
                // dropped before the new id goes in, so the list never holds more than 100.
                cache.impressedIds.remove(0);
            }
            cache.impressedIds.add(Long.valueOf(news.getContentId()));
            // The stat captures position and readSource as they are when the impression finishes.
            ContentImpStat stat = new ContentImpStat(position, readSource, news, impDuration);
            stat.toString();
            cache.stats.add(stat);
        }
    }



    @Override
    public void onImpStart() {
        // Marks the item as impressed as soon as it starts being shown, before any duration or
        // rate check.
        if (news != null) news.setImp(true);
    }
}
