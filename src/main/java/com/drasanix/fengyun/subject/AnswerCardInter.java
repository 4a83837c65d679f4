/*
 * Declares two callbacks: one taking a chosen position, one an open-results flag.
 */
package com.drasanix.fengyun.subject;

public interface AnswerCardInter {

	public void chooseOne(int position);

	public void isOpenResult(boolean open);

}
