/*
 * Callback for choosing the option at a position within a question.
 */
package com.obdera.yanxiu.course.player.pointtest;

public interface OptionSelectListener {
    void onOptionSelected(PointTestOptionAdapter adapter,
                          PointTestQuestion question, int position);
}
