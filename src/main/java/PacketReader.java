/**
 * Reader loop for a Session: it reads length-prefixed frames, decrypts each with the session
 * cipher and passes the Packet to the session handler. End of stream, a zero length or a short
 * frame stops the loop. If the session still counts as connected afterwards, the handler is told
 * of the lost connection and the session is closed.
 */
final class PacketReader implements Runnable
{
    private final Session session;

    PacketReader(Session session)
    {
        this.session = session;
    }

    public final void run()
    {
        try
        {
            while (session.connected)
            {
            	int high;
                Packet packet;

                if ((high = Session.getInput(session).read()) == -1)
                {
                    packet = null;
                }
                else
                {
                    // Packets carry a two-byte big-endian length prefix
                    int packetSize;
					// Length is high byte times 256 plus low byte, so 0x01 then 0x2C gives 300.
					byte[] contents = new byte[packetSize
							        		= ((high & 255) << 8) + (Session.getInput(session).read() & 255)];
                    int count = 0;
                    int bytesRead = 0;

                    // Reads until the frame is full or read returns -1; a zero-byte read just
                    // retries.
                    while (count != -1 && bytesRead < packetSize)
                    {
                        if ((count = Session.getInput(session).read(contents, bytesRead, packetSize - bytesRead)) > 0)
                        {
                            bytesRead += count;
                        }
                    }

                    if (packetSize == 0 || bytesRead < packetSize)
                    {
                        packet = null;
                    }
                    else
                    {
                        packet = new Packet(Session.getCipher(session).decrypt(contents));
                        // Two is added for the length prefix.
                        session.bytesReceived += packetSize + 2;
                    }
                }

                if (packet == null)
                {
                    break;
                }

                try
                {
                    // A handler exception is swallowed so one bad packet does not stop the reader.
                    session.handler.handlePacket(packet);
                }
                catch (Exception e)
                {
                    ;
                }
            }
        }
        catch (Exception e)
        {
            ;
        }

        if (session.connected)
        {
            if (session.handler != null)
            {
                session.handler.onConnectionLost();
            }

            session.close();
        }
    }
}
