/*
 * Runs the line-level side of an SMTP session over a SocketClient connection on default port 25,
 * with text encoded as ISO-8859-1 unless the private constructor is given another charset.
 * Connecting wraps the socket streams in a CRLF line reader and a buffered writer, then reads the
 * server greeting through the same reply parser used after commands. That parser stores the reply
 * code in m and the raw lines in n, and marks the joined text stale so that e() rebuilds it once
 * and then caches it. f() sends QUIT and reads its reply, so it works only after a connection is
 * open; disconnect() drops the streams and the stored reply.
 */
package org.a.a.b.c;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.commons.net.SocketClient;
import org.apache.commons.net.smtp.SMTPCommand;

/**
 * SMTP 客户端的基本功能：发送命令并读取服务器响应。
 */
public class a_2 extends SocketClient
{
    /**
     * 用于读响应数据
     */
    BufferedReader k;
    /**
     * 用于写请求数据
     */
    BufferedWriter l;

    /**
     * 最后一次响应代码
     */
    public int m;
    /**
     * 最后一次响应的所有行
     */
    private final ArrayList<String> n;
    /**
     * 响应行是否尚未组合成字符串
     */
    private boolean o;
    /**
     * 缓存的响应字符串
     */
    private String p;
    /**
     * Listener support for sent commands and received replies, handed to the base class through
     * getCommandSupport().
     */
    protected org.apache.commons.net.ProtocolCommandSupport j;
    /**
     * Charset for both the reader and the writer created in _connectAction_().
     */
    protected final String i;

    /**
     * 使用“ISO-8859-1”编码构造.
     */
    public a_2()
    {
        this("ISO-8859-1");
    }

    /**
     * 使用给定编码构造。
     */
    private a_2(String encoding)
    {
        setDefaultPort(25);
        n = new ArrayList();
        o = false;
        p = null;
        j = new org.apache.commons.net.ProtocolCommandSupport(this);
        this.i = encoding;
    }

    /**
     * 读取服务器响应，必要时读取多行SMTP回复，并记录回复代码。
     */
    private void g() throws IOException
    {
        // The flag is set before reading, so a failed read still makes e() rebuild its text from
        // the cleared or partly filled list.
        o = true;
        n.clear();

        String line = k.readLine();

        if (line == null)
        {
            throw new d( "Connection closed without indication.");
        }

        // Need to have at least 3 digits for the reply code.
        final int length = line.length();
        if (length < 3)
        {
            throw new org.apache.commons.net.MalformedServerReplyException( "Truncated server reply: " + line);
        }

        try
        {
            String code = line.substring(0, 3);

            // Only the first three characters form the code, so "250-OK" yields 250; a non-numeric
            // prefix throws.
            m = Integer.parseInt(code);
        }
        catch (NumberFormatException e)
        {
            throw new org.apache.commons.net.MalformedServerReplyException( "Could not parse response code.\nServer Reply: " + line);
        }

        n.add(line);

        // Get extra line(s) of reply.
        if (length > 3 && line.charAt(3) == '-')
        {
            // For example, "250-first" followed by "250 last" stores two lines. Reading stops only
            // at a line of at least four characters that starts with a digit and whose fourth
            // character is not '-'.
            do
            {
                line = k.readLine();

                if (line == null)
                {
                    throw new d( "Connection closed without indication.");
                }

                n.add(line);

                // The length() check handles an empty line in the
                // middle of a multiline reply.
            }
            while ((line.length() < 4 || line.charAt(3) == '-') || !Character.isDigit(line.charAt(0)));
        }

        // The listeners receive the full joined text, which also fills e()'s cache.
        fireReplyReceived(m, e());

        // A 421 response means the server closed the connection.
        if (m == 421)
        {
            throw new d("SMTP response 421 received.  Server closed connection.");
        }
    }

    /**
     * 连接到SMTP服务器并打开reader和writer
     */
    @Override
    protected final void _connectAction_() throws IOException
    {
        super._connectAction_();

        k = new org.apache.commons.net.io.CRLFLineReader(new InputStreamReader(_input_, i));
        l = new BufferedWriter(new OutputStreamWriter(_output_, i));

        g();// Get welcome message from server
    }

    /**
     * 断开与SMTP服务器连接，清除reader writer,并清除内部保存的服务器响应。
     */
    @Override
    public final void disconnect() throws IOException
    {
        super.disconnect();
        k = null;
        l = null;
        p = null;
        n.clear();
        o = false;
    }

    /**
     * 返回整个服务器响应，包括服务器发送的所有行；结果被缓存。
     *
     * @return 最后一次SMTP响应，包括所有行。
     */
    public final String e()
    {
        // Returns the cached string until a new reply is read. It is null before any reply and
        // after disconnect().
        if (!o)
        {
            return p;
        }
        StringBuilder reply = new StringBuilder();

        for (String line : n)
        {
            reply.append(line);
            reply.append("\r\n");
        }
        o = false;
        p = reply.toString();
        return p;
    }

    @Override
    protected final org.apache.commons.net.ProtocolCommandSupport getCommandSupport()
    {
        return j;
    }

    /**
     * 发送命令并以“\r\n”结束，然后读取服务器响应。
     *
     * @return 服务器响应代码
     *
     */
    public final int f() throws IOException
    {
        String message = SMTPCommand.getCommand(SMTPCommand.QUIT);
        l.write(message+"\r\n");
        l.flush();
        fireCommandSent(message,message+"\r\n");
        g();
        return this.m;
    }
}
