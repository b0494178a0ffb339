/*
 * Plain stand-in for the chat SDK's EMMessageBody (com.hyphenate), whose SDK can't run here: what
 * a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
