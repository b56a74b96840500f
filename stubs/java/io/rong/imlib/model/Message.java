/** Stand-in for RongCloud's Message (IM service): only named by the conversation listener. */
package io.rong.imlib.model;

public class Message {
}
