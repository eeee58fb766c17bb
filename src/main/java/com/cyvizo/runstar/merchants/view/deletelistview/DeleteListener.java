/*
 * Decides which rows may slide open and receives the item chosen for deletion.
 */
package com.cyvizo.runstar.merchants.view.deletelistview;

/**
 * 滑动删除：哪些行可以滑开，以及点了删除的那一项
 */
public interface DeleteListener {

	boolean canDeleteAt(int position);

	void onDeleteRequested(Object selectedObject);
}
