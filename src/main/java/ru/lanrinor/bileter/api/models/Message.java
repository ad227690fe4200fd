/*
 * Model with a single message string from the server; OrderMessage extends it.
 */
package ru.lanrinor.bileter.api.models;

/**
 * Сообщение сервера
 */

public class Message
{
	public String message;

}
