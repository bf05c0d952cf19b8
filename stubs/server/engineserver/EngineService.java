package engineserver;

import wefi.cl.RequestV10;

/**
 * Stand-in of the engine's server (test code): its remote interface, the one Hessian call that the
 * client makes.
 */
public interface EngineService
{
	Object handleMsgV10(RequestV10 request);
}
