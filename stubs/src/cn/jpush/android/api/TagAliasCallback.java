/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), which no package registry serves.
 * Written for this project from its callers.
 */
package cn.jpush.android.api;

import java.util.Set;

/** Answer to an alias or tag call: code 0 on success, with the alias and tags now set. */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
