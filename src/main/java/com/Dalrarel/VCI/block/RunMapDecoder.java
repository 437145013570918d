package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.protocol.VCIBaseProtocol;

/**
 * Tracks validity of codes 0 to 256 and fetches them lazily, so each block is requested at most
 * once until a new decoder is built.
 */
public class RunMapDecoder
{
/* Number of code flags, index 0 plus 256 codes */
public static final int SYMBOL_COUNT=257;

/* Number of codes resolved per block */
public static final int RUN_LENGTH=32;

/* Code valid flags	*/
protected boolean codeValid[]=new boolean[SYMBOL_COUNT];

/* Code valid flags loaded/resolved	*/
protected boolean codeResolved[]=new boolean[SYMBOL_COUNT];

/* Mode given at construction */
public int mode;

/* Command sink used to send the requests */
private VCIBaseProtocol	sink;

/* Constructor */
public RunMapDecoder(int mode,VCIBaseProtocol sink)
{
// Mode is stored but not read by any method here.
this.mode=mode;
this.sink=sink;

/* Reset validity masks */
for(int i=0;i<SYMBOL_COUNT;i++)
	{
	// Codes start valid and unresolved, so a code counts as valid until a response loads it.
	codeValid[i]=true;
	codeResolved[i]=false;
	}	
}

/* Resolve a code through a full bitmap request */
public boolean readCodeBit(Packet out,int code,int offset,int target,boolean ext,int depth)
{
/* High byte of the code in extended mode, else low byte */
int index=(ext?(code>>8&0xff):(code&0xff));

/* Compose bitmap request id */
int cur=(ext?0xdfdf:0xdf00+(code>>8&0xff));

/* Load bitmap if code not resolved yet */
if (codeResolved[index]==false)
	loadPrefix(out,index,cur,offset,target,depth);

/* Return current code validity */
return(codeValid[index]);
}

/* Resolve a code through 32 bit block requests */
public boolean readCodeRun(Packet out,int code,int device,int group,int offset,int tail,boolean ext,int depth)
{
/* Extract low byte of requested code */
int index=code&0xff;

/* Load the block holding the code if not resolved */
if (codeResolved[index]==false)
	{
	/* Find base code of the block */
	int base=(index-1)/32*32;

	/* Default base to zero for code 0 */
	if (index<1)
		base=0;

	/* In group mode 2 the preceding block must report this block as valid first */
	if (base>0 && group==2)
		{
		// Recursing on base resolves the preceding block first; base is a multiple of 32, so
		// recursion ends at the first block, whose base is 0.
		boolean mask=readCodeRun(out,base,device,group,offset,tail,ext,depth);

		/* Invalidate whole block if the preceding block does not announce it */
		if (!mask)
			{
			// Marks codes base+1 to base+32 without any request; for base 224 this reaches index
			// 256, which is why the arrays hold 257 entries.
			for(int j=0;j<32;j++)
				{
				// The code at index base belongs to the preceding block and is left as that block
				// set it.
				codeValid[base+j+1]=false;
				codeResolved[base+j+1]=true;
				}

			/* Return code invalid */
			return false;
			}
		}

	/* Load the block starting at base */
	loadRun(out,(device&0xff00)+base,offset,tail,ext,depth);
	}

/* Return current code validity */
return(codeValid[index]);
}

/* Resolve a code through a code list request */
public boolean readCodeFlags(Packet out,int code,int command,int select,int group,int offset,boolean ext)
{
/* Extract low byte of requested code */
int index=code&0xff;

/* Load code list if current code not resolved */
if (codeResolved[index]==false)
	loadBlock(out,group,offset,ext);

/* Return current code validity */
return(codeValid[index]);
}

/* Request and load the full code bitmap */
protected void loadPrefix(Packet out,int index,int cur,int offset,int target,int depth)
{
/* Write request id into request buffer */
out.request.chars[offset+1]=(char)(cur>>8&0xff);
// Bytes offset+1 and offset+2 carry the request id high byte first, for example 0xdf12 is written
// as 0xdf then 0x12.
out.request.chars[offset+2]=(char)(cur&0xff);

/* Send request */
sink.sendCommand(out);

/* Load bitmap from response */
loadBitmap(out,target,depth);
}

/* Request and load one 32 bit block */
protected void loadRun(Packet out,int cur,int offset,int tail,boolean ext,int depth)
{
/* Write block id as two bytes in extended mode, else as one byte */
if (ext)
	{
	// The device high byte plus base gives the block id, for example device 0x1200 and base 64
	// give 0x1240.
	out.request.chars[offset+1]=(char)(cur>>8&0xff);
	out.request.chars[offset+2]=(char)(cur&0xff);
	}
else
	out.request.chars[offset+1]=(char)cur;

/* Send request */
sink.sendCommand(out);

/* Load block bits from response */
loadWord32(out,cur,tail,ext,depth);
}

/* Request and load a code list */
protected void loadBlock(Packet out,int group,int offset,boolean mask)
{
/* Send request */
sink.sendCommand(out);

/* Load code list from response */
loadMask32(out,offset,mask);
}

/* Load codes 1 to 32 from a list of valid codes in the response */
protected void loadMask32(Packet out,int offset,boolean ext)
{
/* Code list start in response */
int	src		=offset+2;

/* One more header byte in extended mode */
if (ext)
	{
	// Extended responses carry one more header byte before the code list.
	src++;
	}

/* Initialize all positions to false */
for(int i=0;i<RUN_LENGTH;i++)
	codeValid[i+1]=false;

/* Each response byte names a valid code */
for(int i=src;out.result==0 && out.response!=null && i<out.response.length;i++)
   codeValid[out.response.chars[i]&0xff]=true;

/* Mark entries resolved */
for(int i=0;i<RUN_LENGTH;i++)
	codeResolved[i+1]=true;
}

/* Load a 256 bit bitmap from the response, most significant bit first */
protected void loadBitmap(Packet out,int offset,int depth)
{
/* For each byte in bitmap	*/
for(int m=0;m<RUN_LENGTH;m++)
   {
   /* For each bit in byte	*/
   for(int b=0;b<8;b++)
      {
      /* Bytes available?	*/
      if (out.result==0 && out.response!=null && offset+3+m+depth<out.response.length)
         {
         /* Test bit in response byte */
      	if ((out.response.chars[offset+3+m+depth]&(1<<7-b))!=0)
            codeValid[m*8+b]=true;
         else
            codeValid[m*8+b]=false;
         }
      else
         {
         /* Clear bits missing in response */
         codeValid[m*8+b]=false;
         }

      /* This index position resolved */
      codeResolved[m*8+b]=true;
      }
   }
}

/* Load a 32 bit big endian block mask for the codes following cur */
protected void loadWord32(Packet out,int cur,int offset,boolean mask,int depth)
{
/*	Block base code */
int base=cur&0xff;

/* Offset of the second mask byte, one more in extended mode */
int	src=offset+3+(mask?1:0)+depth;

/* Load mask if response holds all four bytes	*/
if (out.result==0 && out.response!=null && src+2<out.response.length)
	{
	/* Assemble 32 bit mask */
	int	response=(out.response.chars[src-1]<<24)+(out.response.chars[src]<<16)+(out.response.chars[src+1]<<8)+out.response.chars[src+2];

	/* Decode one bit per code, most significant bit first	*/
	for(int t=0;t<RUN_LENGTH;t++)
		{
		/* Check flag bit for current code	*/
		if ((response&(1<<RUN_LENGTH-1-t))==0)
			codeValid[base+t+1]=false;
		else
			codeValid[base+t+1]=true;
      }
	}
else
	{
	/* Invalidate block */
	for(int t=0;t<RUN_LENGTH;t++)
		codeValid[base+t+1]=false;
	}

/* Mark block entries resolved	*/
for(int t=0;t<RUN_LENGTH;t++)
	codeResolved[base+t+1]=true;
}
}
