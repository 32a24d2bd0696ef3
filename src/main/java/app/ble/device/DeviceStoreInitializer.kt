/*
 * Holds the CommandSender instance in a lazy package-level value, resolved once on first access.
 */
package app.ble.device

import app.bluetooth.CommandSender

val commandSender by lazy {
    CommandSender.getInstance()
}
