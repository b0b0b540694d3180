/*
 * Tracks the current lesson in a list that mixes Lesson entries with String group headers. It
 * moves back and forward over the headers and chooses which text to play. The constructor counts
 * the headers, stores the full list size as itemCount and loads the item at the start index;
 * moving and seeking then keep index and current in step. play() picks a text from the current
 * lesson by play type and stored preferences, writes it onto that lesson as its lesson id, and
 * updates the lesson's status.
 */
package com.obdera.yanxiu.course.player.playlist;

import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.CoursePreferences;

import java.util.ArrayList;
import java.util.List;

public class PlaylistNavigator {

    /**
     * Position in items, with headers counted; itemCount is the full list size, so every bounds
     * check here counts headers too.
     */
    private int index;
    private Lesson current;
    private List items;

    private int playMode;
    /**
     * Last progress value passed to play(); it starts at -1.
     */
    private int pendingIndex = -1;

    public int itemCount = 0;
    public int headerCount = 0;

    public PlaylistNavigator(int index, final ArrayList items) {
        this.index = index;
        this.items = items;

        // Order matters: setItems stores the list and counts headers, then updateItems sets
        // itemCount, which getItemAt needs before current can be loaded.
        headerCount = setItems(this.items);
        itemCount = updateItems(this.items);
        current = getItemAt(this.index);
    }

    public List getItems() {
        return this.items;
    }

    public String getTitle() {
        // Returns the lesson's video id, or an empty string when the start index pointed at a
        // header or fell outside the list.
        return current != null ? current.getVideoId() : "";
    }

    public String getSubtitle() {
        return current != null ? current.getSubtitle() : "";
    }

    public String getContent() {
        return current != null ? current.getContent() : "";
    }

    public String getExtra() {
        return current != null ? current.getExtra() : "";
    }

    /**
     * Requires a current lesson; unlike the getters above there is no empty-string fallback.
     */
    public int getOrder() {
        return current.getOrder();
    }

    public int getLevel() {
        return current.getLevel();
    }

    public String getHint() {
        return current.getHint();
    }

    /**
     * Returns null for a negative index, a null list, an index at or past itemCount, or a header
     * entry. For example, with items ["A", L1, L2], idx 0 gives null and idx 1 gives L1.
     */
    public Lesson getItemAt(int idx) {
        boolean valid = idx > -1;
        valid = valid & (items != null);
        if (!valid) return null;

        if (idx < itemCount) {
            Object o = items.get(idx);
            if (o instanceof String) {
                return null;
            } else {
                return (Lesson) o;
            }
        } else {
            return null;
        }
    }

    public Lesson getCurrent() {
        return current;
    }

    public int getIndex() {
        return index;
    }

    public String getTopic() {
        return current != null ? current.getTopic() : "";
    }

    public void markProgress(int status) {
        if (current != null) {
            current.setStatus(status);
        }
    }

    public boolean movePrevious() {
        boolean moved = true;
        boolean canMove = items != null;
        canMove = canMove & (index > 0);
        if (canMove) {
            index--;
            // Steps over at most one header: from index 2 in [L0, "B", L2] it lands on 0 with
            // current L0.
            if (items.get(index) instanceof String) index--;
            current = getItemAt(index);
        } else {
            moved = false;
        }

        return moved;
    }

    public Lesson peekPrevious() {
        Lesson lesson = null;
        boolean canMove = items != null;
        canMove = canMove & (index > 0);
        if (canMove) {
            int i = index - 1;
            // Uses the same header skip as movePrevious, but on a local copy, so index and current
            // stay unchanged.
            i = items.get(i) instanceof String ? i - 1 : i;
            lesson = getItemAt(i);
        }

        return lesson;
    }

    public Lesson peekNext() {
        Lesson lesson = null;

        boolean canMove = items != null;
        // The bound uses itemCount, which includes headers, so a header at the end of the list
        // makes the next lesson null.
        canMove = canMove & (index + 1 < itemCount);
        if (canMove) {
            int i = index + 1;
            i = items.get(i) instanceof String ? i + 1 : i;
            lesson = getItemAt(i);
        }

        return lesson;
    }

    public boolean moveNext() {
        boolean moved = true;
        boolean canMove = items != null;
        canMove = canMove & (index + 1 < itemCount);
        if (canMove) {
            index++;
            // For example, in [L0, "B", L2] a move from 0 goes to 2 and current becomes L2.
            if (items.get(index) instanceof String) index++;
            current = getItemAt(index);
        } else {
            moved = false;
        }

        return moved;
    }

    public boolean isLast() {
        return index == itemCount - 1;
    }

    public boolean isFirst() {
        return index == 0;
    }

    /**
     * Accepts any index in range, including a header, in which case current becomes null.
     */
    public boolean seekTo(int idx) {
        boolean valid = idx > -1;
        valid = valid & (idx < itemCount);
        if (valid) {
            index = idx;
            current = getItemAt(index);
        }

        return valid;
    }

    /**
     * Replaces the list only when a list is already held, and returns its full size with headers
     * included; otherwise it returns 0 and keeps the null list.
     */
    public int updateItems(final List items) {
        int res = 0;
        if (this.items != null) {
            this.items = items;
            res = this.items.size();
        }

        return res;
    }

    /**
     * Stores a non-null list and returns how many headers it holds; a null list is ignored and
     * gives 0.
     */
    public int setItems(final List items) {
        int headerCount = 0;
        if (items != null) {
            this.items = items;

            // 统计列表中分组标题（String）的数量
            for (Object item : this.items) {
                if (item instanceof String) {
                    headerCount++;
                }
            }
        }

        return headerCount;
    }

    /**
     * progress is always saved as pendingIndex, and for play type 0 it may also become the
     * lesson's status.
     */
    public void play(int progress, int playType) {
        String lessonId = null;
        playMode = playType;
        setPendingIndex(progress);
        // For type 0 with progress -1, the media-check preference decides: 0 resolves by video
        // type, any other value uses the extra text. For type 0 with any other progress, progress
        // is stored as the status and the content is used. Type 1 uses the extra text and type 3
        // resolves by video type; any other type leaves lessonId null.
        if (playMode == 0) {
            if (progress == -1) {
                if (CoursePreferences.getInstance().getMediaCheck() == 0) {
                    lessonId = resolvePlayText();
                } else {
                    lessonId = nextPlayText();
                }
            } else {
                markProgress(progress);
                lessonId = getContent();
            }
        } else if (playMode == 1) {
            lessonId = nextPlayText();
        } else if (playMode == 3) {
            lessonId = resolvePlayText();
        }
        // Needs a current lesson; the chosen text, which may be null, becomes its lesson id.
        current.setLessonId(lessonId);
    }

    /**
     * Takes the lesson's extra text and marks the lesson's status as 1.
     */
    private String nextPlayText() {
        String lessonId;
        lessonId = getExtra();
        markProgress(1);
        return lessonId;
    }

    /**
     * When the play video type is "1", the subtitle is tried first and the content is used if the
     * subtitle is empty; otherwise the content is used directly. In both cases the status is
     * marked 0.
     */
    private String resolvePlayText() {
        String lessonId;
        if ("1".equals(CoursePreferences.getInstance().getPlayVideoType())) {
            lessonId = getSubtitle();
            if (PathUtils.isEmpty(lessonId)) {
                lessonId = getContent();
            }
        } else {
            lessonId = getContent();
        }
        markProgress(0);
        return lessonId;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }
}
