/*
 * Callback that reports a chosen answer position for a subject id.
 */
package com.drasanix.fengyun.subject;

public interface UpdateView {
	public void setChooseAnswer(String subjectId,String position);
}
