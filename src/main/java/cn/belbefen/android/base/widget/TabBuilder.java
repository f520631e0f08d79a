/*
 * Fluent contract for making tabs, chaining additions, then finishing with build.
 */
package cn.belbefen.android.base.widget;

public interface TabBuilder {
	TabBuilder addTab(Tab tab);

	Tab newTab();

	void build();
}
