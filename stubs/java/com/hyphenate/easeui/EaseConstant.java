/*
 * Small replacement for the chat UI kit's EaseConstant (com.hyphenate.easeui), which no registry
 * serves: the base of the app's Constant, whose own keys are all the app reads.
 */
package com.hyphenate.easeui;

public class EaseConstant {
}
