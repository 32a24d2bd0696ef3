/*
 * Serializes commands to a BLE link. enqueueCommand runs a command at once only when nothing is
 * queued and no write is in flight; otherwise it appends the command. processNext clears the
 * in-flight flag and runs the oldest queued entry. The constructor registers this queue on the
 * bluetooth object's sendQueue field, and all three methods synchronize on the queue instance.
 */
package app.bluetooth.command;

import android.util.Log;

import app.util2.ByteUtils;

import java.util.LinkedList;

public class SendCommandQueue{

    public BleBluetooth bluetooth = null;

    /**
     * Starts true, so every command is queued until processNext is first called; after a type 1
     * command it holds the return value of writeData.
     */
    public boolean  isWriteing  = true;
    public final LinkedList<CommandEntry> commandQueue = new LinkedList<>();

    public SendCommandQueue(BleBluetooth bluetooth){
        this.bluetooth = bluetooth;
        bluetooth.sendQueue = this;
    }

    public final synchronized void enqueueCommand(CommandEntry commandEntry) {
        // With no bluetooth object the entry is still queued.
        if (bluetooth == null) {
            Log.d("[SendCommandQueue]", "AToDQueue 未初始化，添加队列");
        }else{
            if (commandQueue.isEmpty() && !isWriteing) {
                Log.d("[SendCommandQueue]", "addSynchronizedCommand: 写入  isWriteing  " + isWriteing);
                executeCommand(commandEntry);
                return;
            }
            Log.d("[SendCommandQueue]", "addSynchronizedCommand: 添加队列   size   " + commandQueue.size());
        }
        commandQueue.offer(commandEntry);
    }

    public final synchronized void executeCommand(CommandEntry commandEntry) {
        if(bluetooth == null ){
            Log.d("[SendCommandQueue]", "BleBluetooth is null");
            return;
        }
        // Type 0 reinitializes the link layer and type 1 writes the data; any other type does
        // nothing and leaves isWriteing unchanged.
        switch (commandEntry.type){
            case 0:
                bluetooth.initLinkLayer(false);
                break;
            case 1:
                isWriteing = bluetooth.writeData(commandEntry.data);
                Log.d("[SendCommandQueue]", "isWriteing  "+isWriteing+"  下发指令:\t\t  " + ByteUtils.toHexSpaced(commandEntry.data));
                break;
        }
    }

    public synchronized void processNext() {
        // Cleared even when the queue is empty, so the next enqueued command runs directly.
        isWriteing = false;
        if (!commandQueue.isEmpty()) {
            Log.d("[SendCommandQueue]", "nextReadWrite: 队列下一个 ");
            executeCommand(commandQueue.poll());
        }
    }
}
