package com.selnolia.msgService;

import com.selnolia.api.msgService.IDGenerator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/*
 * ID Generator produces ids of the form <host>-<time>-<random>, all in hex:
 *
 * 1. The local host address converted to a long
 * 2. The current time in milliseconds
 * 3. The next long from the random generator
 */
public class RandomIDGenerator implements IDGenerator {
  protected Random rand;
  protected String prefix;
  
  public void init() {
    try {
      InetAddress hostAddr = InetAddress.getLocalHost();
      byte[] ipAddr = hostAddr.getAddress();
      long longAddr = ip2Long(ipAddr);
      
      // Unseeded, so each generator, in any process, has its own random sequence.
      rand = new Random();
      prefix = Long.toHexString(longAddr) + "-";
    } catch (UnknownHostException e) {
      e.printStackTrace();
      // We can't generate a prefix based on a host address ... 
      rand = new Random();
      prefix = "ff000001-";
    }
  }

  /**
   * Synchronized because rand is shared across callers. init must run first.
   */
  public synchronized String generateID() {
    StringBuffer id = new StringBuffer(prefix);
    
    long curTime = System.currentTimeMillis();
    id.append(Long.toHexString(curTime));
    
    id.append("-");

    long ext = rand.nextLong();
    id.append(Long.toHexString(ext));
    
    return id.toString();
  }
  
  protected long ip2Long(byte[] arr) {
    byte[] tmp = new byte[4];
    System.arraycopy(arr, 0, tmp, 0, 4);

    long accum = 0;
    int i = 0;
    for ( int shiftBy = 0; shiftBy < 32; shiftBy += 8 )
      accum |= ( (long)( tmp[3-i++] & 0xff) ) << shiftBy;

    return accum; 
  }

  public static void main(String[] args) {
    System.out.println("RandomIDGenerator - generated ids:");
    
    RandomIDGenerator idGen = new RandomIDGenerator();
    idGen.init();
    for ( int i=0; i<50; i++ ) {
      System.out.println(i + "\t " + idGen.generateID());
    }
  }

}
