package com.bratenor.cross.factories.net;

import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetFactoryItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;

/**
 * Every Allocate method returns a new instance, and nothing is cached.
 */
public class NetFactory implements WfNetFactoryItf {
    /**
     * Allocate object implementing {@link WfHttpClientItf} interface.
     * @return allocated object 
     */
    @Override
    public WfHttpClientItf AllocateHttpClient(){
        return new WfHttpClient();
    }
    
    /**  
     * Allocate object implementing {@link WfNameResolverItf} interface.
     * @return allocated object
     */
    @Override
    public WfNameResolverItf AllocateNameResolver(){
        return new WfNameResolver();
    }
    
    /**
     * Allocate object implementing {@link WfSocketItf} interface.
     * @param observer - observer object
     * @return allocated object  
     */
    @Override
    public WfSocketItf AllocateSocket(WfSocketObserverItf observer){
       
        return new WfSocket(observer);
    }
    
    /**
     * Allocate object implementing {@link WfJsonArrayItf} interface.
     * @return allocated object 
     */
    @Override
    public WfJsonArrayItf AllocateJsonArray(){
       
        // Starts out as an empty JSON array.
        WfJsonArrayItf jsonArray = new WeFiJsonArray();
        
        return jsonArray;
    }

    /**
     * Allocate object implementing {@link WfJsonArrayItf} interface.
     * @param jsonString - JSON string to create a new WeFiJsonArray object from it
     * @return allocated object  
     */
    @Override
    public WfJsonArrayItf AllocateJsonArray(String jsonString) throws Exception{
       
        // Throws if jsonString does not parse as a JSON array.
        WfJsonArrayItf jsonArray = new WeFiJsonArray(jsonString);
        
        return jsonArray;
    }

    /**
     * Allocate object implementing {@link WfJsonObjectItf} interface.
     * @return allocated object 
     */
    @Override
    public WfJsonObjectItf AllocateJsonObject(){
        
        WfJsonObjectItf jsonObject = new WeFiJsonObject();
        
        return jsonObject;
    }
    
    /**
     * Allocate object implementing {@link WfJsonObjectItf} interface.
     * @param jsonString - JSON string to create a new WeFiJsonObject object from it
     * @return allocated object 
     */
    @Override
    public WfJsonObjectItf AllocateJsonObject(String jsonString) throws Exception{
        
        // Throws if jsonString does not parse as a JSON object.
        WfJsonObjectItf jsonObject = new WeFiJsonObject(jsonString);
        
        return jsonObject;
    }
    
    /**
     * Allocate object implementing {@link WfConnectedPeersItf} interface.
     * @param observer - observer notified with the connected peers results
     * @return allocated object 
     */
    @Override
    public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer){
        
        // The observer receives the results and error strings of StartAsyncConnectedPeersTest.
        WfConnectedPeersItf peersCounter = new ConnectedPeersCounter(observer);
        
        return peersCounter;
    }

}
