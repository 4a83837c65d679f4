package com.drasanix.fengyunfun.person;

/**
 * Empty class with no fields or methods; nothing in these files refers to it.
 */
public class EMConversationNew {
}
