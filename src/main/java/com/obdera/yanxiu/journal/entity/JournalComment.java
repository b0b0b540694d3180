/*
 * Carries one journal comment between screens as a Parcelable. Its identity is its commentId, so
 * copies rebuilt from a parcel compare equal to the adapter's rows and can be found in the list.
 */
package com.obdera.yanxiu.journal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日志评论。replyId 为所回复评论的id（空为直接评论），authorId/authorName 为被回复的人
 */
public class JournalComment implements Parcelable {

	public String commentId;
	public String replyId;
	public String userId;
	public String userName;
	public String iconUrl;
	public String commentContent;
	public String commentTime;
	public String authorId;
	public String authorName;

	public JournalComment() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; a new field must go in the
	 * same place in both.
	 */
	protected JournalComment(Parcel in) {
		commentId = in.readString();
		replyId = in.readString();
		userId = in.readString();
		userName = in.readString();
		iconUrl = in.readString();
		commentContent = in.readString();
		commentTime = in.readString();
		authorId = in.readString();
		authorName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commentId);
		dest.writeString(replyId);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(iconUrl);
		dest.writeString(commentContent);
		dest.writeString(commentTime);
		dest.writeString(authorId);
		dest.writeString(authorName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 同一条评论（按 commentId），使从评论详情页带回的对象也能被删除 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A comment without a commentId equals only itself, so two comments lacking ids are never
		// treated as the same.
		if (!(o instanceof JournalComment) || commentId == null) {
			return false;
		}
		return commentId.equals(((JournalComment) o).commentId);
	}

	@Override
	public int hashCode() {
		// Hashes only commentId to stay consistent with equals; a null id hashes to 0.
		return commentId == null ? 0 : commentId.hashCode();
	}

	public static final Parcelable.Creator<JournalComment> CREATOR = new Parcelable.Creator<JournalComment>() {
		@Override
		public JournalComment createFromParcel(Parcel in) {
			return new JournalComment(in);
		}

		@Override
		public JournalComment[] newArray(int size) {
			return new JournalComment[size];
		}
	};
}
