// Stands in for the phone's Wireless Messaging API, which no registry serves: only what Client calls.
package javax.wireless.messaging;

/**
 * Lacks getPayloadText, which the Wireless Messaging API's TextMessage also declares.
 */
public interface TextMessage extends Message
{
	void setPayloadText(String text);
}
